/*
 * Certificate-level task for attaching this certificate to an account. It copies the message into
 * an AttachCCSCertificateToAccountStruct and passes it, with a reply-building completion, to the
 * account-level step through access$4. run never calls chain.next(); the completion does after
 * replying, so the chain stays with this task until the account step reports back.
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

class CCSCertificateBase$4 extends ChainTask {
	final CCSCertificateBase base;
	private final String accountUuid;
	private final AttachCCSCertificateToAccountMsg msg;

	CCSCertificateBase$4(CCSCertificateBase base, AsyncBackup backup, AsyncBackup[] backups, String accountUuid, AttachCCSCertificateToAccountMsg msg) {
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
		// attach-certificate-cert-1-to-account-acc-1.
		return String.format("attach-certificate-%s-to-account-%s", new Object[] { this.base.self.getUuid(), this.accountUuid });
	}

    public String getSyncSignature() {
		return base.syncThreadName;
    }

    public void run(SyncTaskChain chain) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
				new CCSCertificateBase$4$AjcClosure3(new Object[] { this, chain }));
    }

	static final void run_aroundBody0(CCSCertificateBase$4 task, SyncTaskChain chain) {
        // The struct keeps only the account UUID and the requested crypto-auth state from the
        // message, and the chain also serves as the completion's AsyncBackup.
        CCSCertificateBase.access$4(task.base, new CCSCertificateBase.AttachCCSCertificateToAccountStruct(task.msg),
                new CCSCertificateBase$4$1(task, chain, new AsyncBackup[0], task.msg, chain));
	}

	static final void run_aroundBody2(CCSCertificateBase$4 task, SyncTaskChain chain) {
		LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task,
				new CCSCertificateBase$4$AjcClosure1(new Object[] { task, chain }));
	}
}
