/*
 * Second step of the attach-and-check chain. It sends the decrypted certificate as an
 * AddCCSCertificateMsg and, on rollback, removes the database row if this run created it. Routing
 * puts the add sync signature in the resource-uuid slot, so every add of one subject DN and serial
 * number is routed by the same key as the API add path.
 */
package org.fenlario.crypto.ccs;

import java.util.Map;

import org.fenlario.core.db.SQL;
import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.vo.ResourceVO_;

class CCSCertificateManagerImpl$7 implements Flow {
    String __name__ = "add-certificate";
    /**
     * Filled by the reply callback before trigger.next(); rollback reads it to decide whether to
     * delete.
     */
    AddCCSCertificateReply innerReply;
    final CCSCertificateManagerImpl manager;

    CCSCertificateManagerImpl$7(CCSCertificateManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        CCSCertificateStruct bundle = (CCSCertificateStruct) data.get("DecryptBundleKey");

        AddCCSCertificateMsg newMessage = new AddCCSCertificateMsg();
        newMessage.setCertificate(bundle);
        manager.bus.makeTargetServiceIdByResourceUuid(newMessage, "CCSCertificate", CCSCertificateManagerImpl.syncSignatureForAddCertificateMsg(bundle.getSubjectDN(), bundle.getSerNumber()));

        manager.bus.send(newMessage, new CCSCertificateManagerImpl$7$1(this, trigger, new AsyncBackup[0], trigger, data));
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        // Example: a new row with chain error CCS_CERTIFICATE_ATTACHED_ALREADY is kept, and a new
        // row with any other error code is hard-deleted by uuid. A reused row, whose newCreated is
        // false, is never deleted here.
        if (innerReply.isNewCreated() && !org.fenlario.crypto.ccs.CCSCertificateErrors.CCS_CERTIFICATE_ATTACHED_ALREADY.toString().equals(trigger.getErrorCode().getCode())) {
            // delete certificate entry
            SQL.New(CCSCertificateVO.class).eq(ResourceVO_.uuid, innerReply.getCertificate().getUuid()).hardDelete();
        }

        trigger.rollback();
    }
}
