/*
 * Third step of the attach-and-check chain. It attaches the certificate row left under
 * CertificateVOKey to the requesting account, carries over the crypto-auth flag, and routes the
 * message by certificate uuid. As a NoRollbackFlow, it undoes nothing.
 */
package org.fenlario.crypto.ccs;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class CCSCertificateManagerImpl$8 extends NoRollbackFlow {
    String __name__ = "attach-certificate-to-user";
    final CCSCertificateManagerImpl manager;
    private final AttachCCSCertificateToAccountAndCheckCertificateMsg msg;

    CCSCertificateManagerImpl$8(CCSCertificateManagerImpl manager, AttachCCSCertificateToAccountAndCheckCertificateMsg msg) {
        this.manager = manager;
        this.msg = msg;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // The VO comes from the add step, whether that row was newly created or an existing match.
        CCSCertificateVO vo = (CCSCertificateVO) data.get("CertificateVOKey");

        AttachCCSCertificateToAccountMsg newMessage = new AttachCCSCertificateToAccountMsg();
        newMessage.setCertificateUuid(vo.getUuid());
        newMessage.setAccountUuid(msg.getAccountUuid());
        newMessage.setEnableCryptoAuth(msg.getEnableCryptoAuth());
        manager.bus.makeTargetServiceIdByResourceUuid(newMessage, "CCSCertificate", vo.getUuid());
        manager.bus.send(newMessage, new CCSCertificateManagerImpl$8$1(this, trigger, new AsyncBackup[0], trigger, data));
    }
}
