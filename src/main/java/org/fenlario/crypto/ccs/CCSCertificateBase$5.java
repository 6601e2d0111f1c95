/*
 * Account-level step of the attach flow, run under Spring transaction advice. It checks that
 * neither the account nor this certificate already has a link, then persists a new
 * certificate-account ref row with the requested state. run_aroundBody0 turns the outcome into a
 * completion call: fail with the ErrorCode, or, after an optional logout, success with an
 * inventory built from a reloaded record. Either way chain.next() follows. The signature is per
 * account, the same one the account-level update task uses.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.db.Q;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.identity.Session;

class CCSCertificateBase$5 extends ChainTask {

	final CCSCertificateBase base;

	private final CCSCertificateBase.AttachCCSCertificateToAccountStruct struct;

	/**
	 * Raw ReturnValueCompletion supplied by the certificate-level attach task; run_aroundBody0
	 * calls exactly one of fail or success on it.
	 */
	private final ReturnValueCompletion completion;

	// join point descriptor for the transactional insert
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		// Must run before any insertRefVOInDB call, because the transaction advice receives
		// ajc$tjp_0.
		ajc$preClinit();
	}

	CCSCertificateBase$5(CCSCertificateBase base, AsyncBackup backup, AsyncBackup[] backups,
		CCSCertificateBase.AttachCCSCertificateToAccountStruct struct, ReturnValueCompletion completion) {
		super(backup, backups);
		this.base = base;
		this.struct = struct;
		this.completion = completion;
		try {
			HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
		} finally {
			PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
		}
	}

	public String getName() {
        return String.format("attach-certificate-%s-to-account-%s-inner-queue", new Object[] { this.base.self.getUuid(),
                this.struct.accountUuid });
	}

	/**
	 * Returns null when the attach may go ahead, otherwise the first rule broken. First rule: any
	 * ref row for the account, with any certificate, blocks the attach. Second rule: any existing
	 * ref on this certificate blocks it, and the error names the first ref's account. Example: if
	 * cert-1 is already linked to acc-2, attaching acc-1 fails with the second message, naming
	 * acc-2.
	 */
	private ErrorCode check(String certificateUuid) {
        boolean accountAlreadyAttached = Q.New(CCSCertificateAccountRefVO.class)
            .eq(CCSCertificateAccountRefVO_.accountUuid, this.struct.accountUuid)
            .isExists();

		if (accountAlreadyAttached) {
			return Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_ATTACHED_ALREADY,
                "account[uuid=%s] attached to other certificate already", new Object[] { this.struct.accountUuid });
		}

		// Reads the refs from self, which insertRefVOInDB_aroundBody4 reloads just before calling
		// check.
		if (!this.base.self.getAccountCertificateRefs().isEmpty()) {
			return Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_ATTACHED_ALREADY,
                "certificate[uuid=%s] attached to others[uuid=%s] already",
                new Object[] { certificateUuid, this.base.self.getAccountCertificateRefs().get(0).getAccountUuid() });
		}
		return null;
	}

    public String getSyncSignature() {
		return this.base.getAccountSyncSignature(this.struct.accountUuid);
    }

	public void run(SyncTaskChain chain) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
				new CCSCertificateBase$5$AjcClosure3(new Object[] { this, chain }));
	}

	@Transactional
	private ErrorCode insertRefVOInDB() {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Calls the insert body through Spring's annotation transaction advice, with ajc$tjp_0 as
		// the join point of the @Transactional method; the returned Object is cast back to
		// ErrorCode.
		return (ErrorCode) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new CCSCertificateBase$5$AjcClosure5(new Object[] { this }), ajc$tjp_0);
	}

	static final void run_aroundBody0(CCSCertificateBase$5 task, SyncTaskChain chain) {
		ErrorCode errorCode = task.insertRefVOInDB();
		if (errorCode != null) {
			// When the check fails, nothing was persisted and no logout happens; the return stops
			// the success path from also running.
			task.completion.fail(errorCode);
			chain.next();
			return;
		}

		// Only an Enabled initial state logs the account out; a Disabled attach leaves the
		// account's sessions alone.
		if (CCSCertificateAccountState.Enabled.equals(task.struct.enableCryptoAuth)) {
			Session.logoutAccount(task.struct.accountUuid);
		}
		task.completion.success(CCSCertificateInventory.valueOf(task.base.refreshVO()));
		chain.next();
	}

	static final void run_aroundBody2(CCSCertificateBase$5 task, SyncTaskChain chain) {
		LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task,
				new CCSCertificateBase$5$AjcClosure1(new Object[] { task, chain }));
	}

	static final ErrorCode insertRefVOInDB_aroundBody4(CCSCertificateBase$5 task) {
		String certificateUuid = task.base.refreshVO().getUuid();

		ErrorCode errorCode = task.check(certificateUuid);
		if (errorCode != null) {
			return errorCode;
		}

		CCSCertificateAccountRefVO ref = new CCSCertificateAccountRefVO();
		ref.setCertificateUuid(certificateUuid);
		ref.setAccountUuid(task.struct.accountUuid);
		// The ref starts in the requested state, so a later update can only switch it from the
		// opposite state.
		ref.setState(task.struct.enableCryptoAuth);
		task.base.dbf.persist(ref);

		CCSCertificateBase.logger.debug(String.format("certificate[uuid=%s] attached to account[uuid=%s]",
            new Object[] { certificateUuid, task.struct.accountUuid }));
		return null;
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("CCSCertificateBase.java", CCSCertificateBase$5.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "insertRefVOInDB", "org.fenlario.crypto.ccs.CCSCertificateBase$5", "", "", "",
				"org.fenlario.header.errorcode.ErrorCode"), 252);
	}
}
