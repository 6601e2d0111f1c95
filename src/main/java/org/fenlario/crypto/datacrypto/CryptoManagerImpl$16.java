/*
 * Bus callback that finishes a start-data-protection request by publishing its event. run applies
 * SetThreadContextAspect's before advice, then AsyncBackupAspect's around advice, which is given a
 * closure leading to run_aroundBody0.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.crypto.datacrypto.api.APIStartDataProtectionEvent;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class CryptoManagerImpl$16
        extends CloudBusCallBack
{
    final CryptoManagerImpl impl;
    private final APIStartDataProtectionEvent event;

    CryptoManagerImpl$16(CryptoManagerImpl impl, AsyncBackup backup, AsyncBackup[] backups, APIStartDataProtectionEvent event)
    {
        super(backup, backups);
        this.impl = impl;
        this.event = event;
        // This runs after both fields are set, so the advice sees a fully built callback.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply)
    {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new CryptoManagerImpl$16$AjcClosure1(new Object[] {this, reply}));
    }

    // original body of run(), reached through the woven aspect closure
    static final void run_aroundBody0(CryptoManagerImpl$16 callback, MessageReply reply)
    {
        // A failed reply does not stop publication. Its error is copied onto the event, and the
        // event is published on both branches.
        if (!reply.isSuccess()) {
            callback.event.setError(reply.getError());
        }
        callback.impl.bus.publish(callback.event);
    }
}
