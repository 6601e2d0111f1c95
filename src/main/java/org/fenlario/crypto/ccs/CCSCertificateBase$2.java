/*
 * Certificate-level task for an account state change. It does not touch the database: it hands the
 * change to the account-level step through access$3, together with a completion that will reply
 * and advance this task's chain. run never calls chain.next() itself, so the chain stays with this
 * task until that completion fires.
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

class CCSCertificateBase$2 extends ChainTask {

	final CCSCertificateBase base;

	private final String accountUuid;

	private final boolean enable;

	private final UpdateCCSCertificateAccountStateMsg msg;

	CCSCertificateBase$2(CCSCertificateBase base, AsyncBackup backup, AsyncBackup[] backups, String accountUuid, boolean enable, UpdateCCSCertificateAccountStateMsg msg) {
		super(backup, backups);
		this.base = base;
		this.accountUuid = accountUuid;
		this.enable = enable;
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
        // Example: account acc-1 with enable true gives
        // update-certificate-account-acc-1-to-state-true.
        return String.format("update-certificate-account-%s-to-state-%s", new Object[] { this.accountUuid, this.enable });
	}

	public void run(SyncTaskChain chain) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
				new CCSCertificateBase$2$AjcClosure3(new Object[] { this, chain }));
	}

	static final void run_aroundBody0(CCSCertificateBase$2 task, SyncTaskChain chain) {
		UpdateCCSCertificateAccountStateReply reply = new UpdateCCSCertificateAccountStateReply();
		// The chain is passed both as the completion's AsyncBackup and as the chain it later
		// advances. The reply is created here so that either callback can fill it.
		CCSCertificateBase.access$3(task.base, task.accountUuid, task.enable,
				new CCSCertificateBase$2$1(task, chain, new AsyncBackup[0], reply, task.msg, chain));
	}

	static final void run_aroundBody2(CCSCertificateBase$2 task, SyncTaskChain chain) {
		LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task,
				new CCSCertificateBase$2$AjcClosure1(new Object[] { task, chain }));
	}
}
