/*
 * Success and fail differ only in what they put into the reply object that the outer task created:
 * a freshly reloaded inventory, or the error. Each public callback first runs thread-context,
 * backup and single-call advice, and only then reaches its body, success_aroundBody0 or
 * fail_aroundBody4. In both bodies the bus reply is sent before chain.next().
 */
package org.fenlario.crypto.ccs;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;

/**
 * Completion for a state update. It answers the original message once the account-queue task
 * reports back, and then releases the certificate queue's chain.
 */
class CCSCertificateBase$2$1 extends Completion {

	final CCSCertificateBase$2 parent;

	/**
	 * Created empty by the outer update task and filled here with either an inventory or an error
	 * before it is sent.
	 */
	private final UpdateCCSCertificateAccountStateReply reply;

	private final UpdateCCSCertificateAccountStateMsg msg;

	/**
	 * The outer task's chain; this completion advances it, the outer task does not.
	 */
	private final SyncTaskChain chain;

	CCSCertificateBase$2$1(CCSCertificateBase$2 parent, AsyncBackup backup, AsyncBackup[] backups, UpdateCCSCertificateAccountStateReply reply, UpdateCCSCertificateAccountStateMsg msg, SyncTaskChain chain) {
		super(backup, backups);
		this.parent = parent;
		this.reply = reply;
		this.msg = msg;
		this.chain = chain;
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	@Override
	public void success() {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this,
				new CCSCertificateBase$2$1$AjcClosure3(new Object[] { this }));
	}

	@Override
	public void fail(ErrorCode errorCode) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this,
				new CCSCertificateBase$2$1$AjcClosure7(new Object[] { this, errorCode }));
	}

	static final void success_aroundBody0(CCSCertificateBase$2$1 completion) {
		// Reloads the certificate record so the inventory shows the state change the account task
		// just made, and stores the reloaded record back as the base's self.
		completion.reply.setInventory(CCSCertificateInventory.valueOf(completion.parent.base.refreshVO()));
		completion.parent.base.bus.reply(completion.msg, completion.reply);
		completion.chain.next();
	}

	static final void success_aroundBody2(CCSCertificateBase$2$1 completion) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(completion,
				new CCSCertificateBase$2$1$AjcClosure1(new Object[] { completion }));
	}

	static final void fail_aroundBody4(CCSCertificateBase$2$1 completion, ErrorCode errorCode) {
		// On failure no inventory is set, so the same reply instance carries only the error.
		completion.reply.setError(errorCode);
		completion.parent.base.bus.reply(completion.msg, completion.reply);
		completion.chain.next();
	}

	static final void fail_aroundBody6(CCSCertificateBase$2$1 completion, ErrorCode errorCode) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(completion,
				new CCSCertificateBase$2$1$AjcClosure5(new Object[] { completion, errorCode }));
	}
}
