/*
 * Completion that the certificate-level attach task hands to the account-level step. It turns the
 * step's outcome into an AttachCCSCertificateToAccountReply for the original message, then
 * advances the attach task's chain. The public success and fail callbacks run thread-context,
 * backup and single-call advice before reaching the static bodies success_aroundBody0 and
 * fail_aroundBody4. Unlike the update completion, it builds a new reply in each callback and
 * receives the inventory as an argument instead of reloading it.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class CCSCertificateBase$4$1 extends ReturnValueCompletion<CCSCertificateInventory> {

	final CCSCertificateBase$4 parent;

	private final AttachCCSCertificateToAccountMsg msg;

	/**
	 * The outer attach task never advances this chain itself; both callbacks here do, after
	 * replying.
	 */
	private final SyncTaskChain chain;

	CCSCertificateBase$4$1(CCSCertificateBase$4 parent, AsyncBackup backup, AsyncBackup[] backups, AttachCCSCertificateToAccountMsg msg, SyncTaskChain chain) {
		super(backup, backups);
		this.parent = parent;
		this.msg = msg;
		this.chain = chain;
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	@Override
	public void success(CCSCertificateInventory inventory) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
				new CCSCertificateBase$4$1$AjcClosure3(new Object[] { this, inventory }));
	}

	@Override
	public void fail(ErrorCode errorCode) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
				new CCSCertificateBase$4$1$AjcClosure7(new Object[] { this, errorCode }));
    }

	static final void success_aroundBody0(CCSCertificateBase$4$1 completion, CCSCertificateInventory inventory) {
		AttachCCSCertificateToAccountReply reply = new AttachCCSCertificateToAccountReply();
		// This is the inventory the account step built from a freshly reloaded record.
		reply.setInventory(inventory);
		completion.parent.base.bus.reply(completion.msg, reply);
		completion.chain.next();
	}

	static final void success_aroundBody2(CCSCertificateBase$4$1 completion, CCSCertificateInventory inventory) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(completion,
				new CCSCertificateBase$4$1$AjcClosure1(new Object[] { completion, inventory }));
	}

	static final void fail_aroundBody4(CCSCertificateBase$4$1 completion, ErrorCode errorCode) {
		AttachCCSCertificateToAccountReply reply = new AttachCCSCertificateToAccountReply();
		// A failed attach still replies to the message, with the error set and no inventory, and
		// still advances the chain just as success does.
		reply.setError(errorCode);
		completion.parent.base.bus.reply(completion.msg, reply);
		completion.chain.next();
	}

	static final void fail_aroundBody6(CCSCertificateBase$4$1 completion, ErrorCode errorCode) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(completion,
				new CCSCertificateBase$4$1$AjcClosure5(new Object[] { completion, errorCode }));
	}
}
