/*
 * Queued task that deletes a certificate record and answers the DeleteCCSCertificateMsg. run
 * applies the thread-context and backup advice, run_aroundBody2 adds LogSafeAspect advice, and
 * run_aroundBody0 does the work: it deletes, replies, then calls chain.next(). Its signature is
 * the certificate-level name, which the update, attach and detach tasks also return.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.db.SQL;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.vo.ResourceVO_;

class CCSCertificateBase$1 extends ChainTask {

	final CCSCertificateBase base;

	private final DeleteCCSCertificateMsg msg;

	CCSCertificateBase$1(CCSCertificateBase base, AsyncBackup backup, AsyncBackup[] backups, DeleteCCSCertificateMsg msg) {
		super(backup, backups);
		this.base = base;
		this.msg = msg;
		try {
			HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
		} finally {
			PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
		}
	}

    public String getSyncSignature() {
        return this.base.syncThreadName;
    }

    public String getName() {
        return String.format("delete-ccs-certificate-%s", new Object[] { this.base.self.getUuid() });
    }

    public void run(SyncTaskChain chain) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
                new CCSCertificateBase$1$AjcClosure3(new Object[] { this, chain }));
    }

    static final void run_aroundBody0(CCSCertificateBase$1 task, SyncTaskChain chain) {
        // Deletes by the UUID carried in the message, not by self's UUID, and the reply is sent
        // without an error whether or not a row matched.
        SQL.New(CCSCertificateVO.class).eq(ResourceVO_.uuid, task.msg.getCertificateUuid()).delete();
        task.base.bus.reply(task.msg, new DeleteCCSCertificateReply());
        // Called last, after the reply, so the next task on this chain starts only once this one
        // has answered.
        chain.next();
    }

    static final void run_aroundBody2(CCSCertificateBase$1 task, SyncTaskChain chain) {
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task,
                new CCSCertificateBase$1$AjcClosure1(new Object[] { task, chain }));
    }
}
