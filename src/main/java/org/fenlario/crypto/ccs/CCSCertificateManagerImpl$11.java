/*
 * Serialized task that stores a parsed certificate unless a row with the same subject DN and
 * serial number already exists, then replies to the AddCCSCertificateMsg. Its sync signature is
 * built from those two fields, so adds of one certificate share a queue key. run applies the
 * thread-context advice and then nests two around layers, async-backup through AjcClosure3 and
 * LogSafe through AjcClosure1, before the body runs.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;

class CCSCertificateManagerImpl$11 extends ChainTask {
    final CCSCertificateManagerImpl manager;
    private final String syncSignature;
    private final AddCCSCertificateMsg msg;

    CCSCertificateManagerImpl$11(CCSCertificateManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, String syncSignature, AddCCSCertificateMsg msg) {
        super(backup, backups);
        this.manager = manager;
        this.syncSignature = syncSignature;
        this.msg = msg;
        // The mask-words after advice sits in finally, so it runs even if the thread-context
        // advice throws.
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    @Override
    public String getSyncSignature() {
        return syncSignature;
    }

    @Override
    public void run(SyncTaskChain chain) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, new CCSCertificateManagerImpl$11$AjcClosure3(new Object[]{this, chain}));
    }

    static final void run_aroundBody0(CCSCertificateManagerImpl$11 self, SyncTaskChain chain) {
        AddCCSCertificateReply reply = new AddCCSCertificateReply();
        // The lookup comes before the insert. An existing row is reused with newCreated left
        // false, so the add-certificate flow's rollback keeps it.
        CCSCertificateVO vo = self.manager.findSameCCSCertificateInDB(self.msg.getCertificate());
        if (vo == null) {
            // certificate is new created
            reply.setNewCreated(true);
            vo = self.manager.dbFacade.persistAndRefresh(self.msg.getCertificate().toVO());
        }
        reply.setCertificate(vo);
        // The chain advances only once the lookup and any insert are done, and before the reply is
        // sent.
        chain.next();
        self.manager.bus.reply(self.msg, reply);
    }

    // the task body runs inside LogSafeAspect
    static final void run_aroundBody2(CCSCertificateManagerImpl$11 self, SyncTaskChain chain) {
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(self, new CCSCertificateManagerImpl$11$AjcClosure1(new Object[]{self, chain}));
    }

    @Override
    public String getName() {
        return syncSignature;
    }
}
