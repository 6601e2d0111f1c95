/*
 * Finishes a heartbeat check for a secret resource pool once a loop of steps has run. It compares
 * the number of collected errors with the number of steps, updates the pool status, fills in the
 * reply and passes it to the waiting completion. done hands AsyncBackupAspect a
 * HeartbeatDoneCompletionDoneClosure, and that closure calls applyDone with the error list.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.List;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.securitymachine.SecretResourcePoolStatus;

class HeartbeatDoneCompletion extends WhileDoneCompletion {
    final SecretResourcePoolBase base;
    private final List steps;
    private final SecretResourcePoolHeartbeatDetectionReply reply;
    private final ReturnValueCompletion completion;

    HeartbeatDoneCompletion(SecretResourcePoolBase base, AsyncBackup asyncBackup, final AsyncBackup[] arychBackups, List steps,
            SecretResourcePoolHeartbeatDetectionReply reply, ReturnValueCompletion completion) {
        super(asyncBackup, arychBackups);
        this.base = base;
        this.steps = steps;
        this.reply = reply;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void done(ErrorCodeList errCodes) {
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = errCodes;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this,
                new HeartbeatDoneCompletionDoneClosure(args));
    }

    // the pool counts as connected unless every step failed
    static final void applyDone(HeartbeatDoneCompletion done, ErrorCodeList errCodes) {
        // Example: with 3 steps and 2 errors the sizes differ, so the pool becomes Connected; with
        // 3 steps and 3 errors it becomes Disconnected, and the first error's details are stored.
        if (errCodes.getCauses().size() != done.steps.size()) {
            done.base.changeStatus(SecretResourcePoolStatus.Connected, null);
            done.reply.setEnabled(true);
            // The status string is read from base.self after changeStatus has run, so it follows
            // the status just applied.
            done.reply.setCurrentSecretResourcePoolStatus(done.base.self.getStatus().toString());
            done.completion.success(done.reply);
        } else {
            ErrorCode error = (ErrorCode) errCodes.getCauses().get(0);
            done.base.changeStatus(SecretResourcePoolStatus.Disconnected, error.getDetails());
            done.reply.setEnabled(false);
            done.reply.setCurrentSecretResourcePoolStatus(done.base.self.getStatus().toString());
            // Both branches report through success, never through fail; the outcome travels in the
            // enabled flag and the status string.
            done.completion.success(done.reply);
        }
    }
}
