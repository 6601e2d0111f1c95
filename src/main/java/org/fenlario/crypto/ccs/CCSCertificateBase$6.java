/*
 * Certificate-level task that removes the link between this certificate and one account, then
 * replies to the DetachCCSCertificateFromAccountMsg. Unlike attach and update, it has no
 * account-level step and runs entirely under the certificate-level signature. Its body deletes,
 * replies, then calls chain.next().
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

class CCSCertificateBase$6 extends ChainTask {
	final CCSCertificateBase base;
	private final String accountUuid;
	private final DetachCCSCertificateFromAccountMsg msg;

	CCSCertificateBase$6(CCSCertificateBase base, AsyncBackup backup, AsyncBackup[] backups, String accountUuid, DetachCCSCertificateFromAccountMsg msg) {
		super(backup, backups);
		this.base = base;
		this.accountUuid = accountUuid;
		this.msg = msg;
		try {
			HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
		} finally {
			PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
		}
	}

    public String getName() {
		// Example: certificate cert-1 and account acc-1 give
		// detach-certificate-cert-1-to-account-acc-1.
		return String.format("detach-certificate-%s-to-account-%s", new Object[] { this.base.self.getUuid(), this.accountUuid });
	}

    public String getSyncSignature() {
		return base.syncThreadName;
    }

	public void run(SyncTaskChain chain) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
				new CCSCertificateBase$6$AjcClosure3(new Object[] { this, chain }));
	}

	static final void run_aroundBody0(CCSCertificateBase$6 task, SyncTaskChain chain) {
		// Both filters matter: matching on the account alone would also delete that account's link
		// to a different certificate. If no link matches, the reply is still sent without an
		// error, and self is not reloaded afterwards.
		SQL.New(CCSCertificateAccountRefVO.class)
			.eq(CCSCertificateAccountRefVO_.certificateUuid, task.base.self.getUuid())
			.eq(CCSCertificateAccountRefVO_.accountUuid, task.accountUuid).delete();
		task.base.bus.reply(task.msg, new DetachCCSCertificateFromAccountReply());
		chain.next();
	}

	static final void run_aroundBody2(CCSCertificateBase$6 task, SyncTaskChain chain) {
		LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task,
				new CCSCertificateBase$6$AjcClosure1(new Object[] { task, chain }));
	}
}
