/*
 * Error step of the secret resource pool deletion flow. When the flow fails, it marks the stored
 * deletion event with a DELETE_RESOURCE_ERROR error that carries the failure's details and cause,
 * then publishes that event on the base's bus. handle applies SetThreadContextAspect
 * before-advice, then runs handle_aroundBody0 through AsyncBackupAspect around-advice and
 * SecretResourcePoolBase$6$AjcClosure1.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.Map;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIDeleteSecretResourcePoolEvent;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.SysErrors;

class SecretResourcePoolBase$6 extends FlowErrorHandler {
    final SecretResourcePoolBase base;
    private final APIDeleteSecretResourcePoolEvent evt;

    SecretResourcePoolBase$6(SecretResourcePoolBase base, AsyncBackup backup, AsyncBackup[] backups, APIDeleteSecretResourcePoolEvent evt) {
        super(backup, backups);
        this.base = base;
        this.evt = evt;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    
    public void handle(ErrorCode errCode, Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$16$1b1fd922(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // errCode and data take slots 1 and 2, the positions the closure casts back to ErrorCode
        // and Map.
        Object[] args = new Object[3];
        args[0] = this;
        args[1] = errCode;
        args[2] = data;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(this,
                new SecretResourcePoolBase$6$AjcClosure1(args));
    }

    static final void handle_aroundBody0(SecretResourcePoolBase$6 self, ErrorCode errCode, Map data) {
        // The flow error is wrapped rather than forwarded: its details are copied into the new
        // error and the original becomes its cause. Listeners therefore see DELETE_RESOURCE_ERROR
        // with the underlying reason attached.
        self.evt.setError(Platform.err(SysErrors.DELETE_RESOURCE_ERROR, errCode.getDetails())
                .withCause(errCode));
        self.base.bus.publish(self.evt);
    }
}
