/*
 * Account-level task that switches one certificate-account link between Enabled and Disabled and
 * then signals the caller's completion. Its signature is built from the account UUID alone, so it
 * matches the attach step's signature for the same account. run_aroundBody0 updates the row, logs
 * the account out when the row was newly enabled, calls completion.success() and then
 * chain.next().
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
import org.fenlario.header.core.Completion;
import org.fenlario.identity.Session;

class CCSCertificateBase$3 extends ChainTask {
	final CCSCertificateBase base;

	private final String accountUuid;

	private final boolean enable;

	private final Completion completion;

	CCSCertificateBase$3(CCSCertificateBase base, AsyncBackup backup, AsyncBackup[] backups, String accountUuid, boolean enable, Completion completion) {
		super(backup, backups);
		this.base = base;
		this.accountUuid = accountUuid;
		this.enable = enable;
		this.completion = completion;
		try {
			HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
		} finally {
			PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
		}
	}

	public String getSyncSignature() {
		return this.base.getAccountSyncSignature(this.accountUuid);
	}

	public String getName() {
        return String.format("update-certificate-account-%s-to-state-%s-inner-queue", new Object[] { this.accountUuid, this.enable });
	}

	public void run(SyncTaskChain chain) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
				new CCSCertificateBase$3$AjcClosure3(new Object[] { this, chain }));
	}

	/**
	 * Compare-and-set update: the WHERE clause requires the opposite state. For enable=true, only
	 * a Disabled row for this certificate and account becomes Enabled, giving a count of 1. If the
	 * row is already Enabled or does not exist, the count is 0.
	 */
	private boolean updateCCSCertificateAccountStateInDB() {
		int updateCount = SQL.New(CCSCertificateAccountRefVO.class)
            .eq(CCSCertificateAccountRefVO_.certificateUuid, this.base.self.getUuid())
            .eq(CCSCertificateAccountRefVO_.accountUuid, this.accountUuid)
            .eq(CCSCertificateAccountRefVO_.state,
             this.enable ? CCSCertificateAccountState.Disabled : CCSCertificateAccountState.Enabled)
            .set(CCSCertificateAccountRefVO_.state,
             this.enable ? CCSCertificateAccountState.Enabled : CCSCertificateAccountState.Disabled)
            .update();

		if (updateCount > 0) {
			return true;
		}

		return false;
	}

	static final void run_aroundBody0(CCSCertificateBase$3 task, SyncTaskChain chain) {
		boolean changed = task.updateCCSCertificateAccountStateInDB();

		// Logout happens only when a row actually changed to Enabled; disabling a link, or
		// enabling it a second time, leaves sessions alone.
		if (changed && task.enable) {
			Session.logoutAccount(task.accountUuid);
		}
		// Success is reported even when nothing changed, so a repeated request still gets a normal
		// reply.
		task.completion.success();
		chain.next();
	}

	static final void run_aroundBody2(CCSCertificateBase$3 task, SyncTaskChain chain) {
		LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task,
				new CCSCertificateBase$3$AjcClosure1(new Object[] { task, chain }));
	}
}
