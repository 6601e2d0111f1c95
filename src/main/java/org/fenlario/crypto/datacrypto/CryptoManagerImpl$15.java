/*
 * Runs a batch data-integrity check as a task in a SyncTaskChain. run applies
 * SetThreadContextAspect's before advice and AsyncBackupAspect's around advice. The body then
 * looks up the integrity factory for the message's resource type and starts the asynchronous
 * check. The chain is handed to the completion built in run_aroundBody0, so this class never calls
 * chain.next() itself. getSyncSignature and getName both return a string built from the resource
 * type.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityMsg;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityReply;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;

class CryptoManagerImpl$15
        extends ChainTask
{
    final CryptoManagerImpl impl;
    private final APICheckBatchDataIntegrityMsg msg;
    private final APICheckBatchDataIntegrityReply reply;

    CryptoManagerImpl$15(CryptoManagerImpl impl, AsyncBackup backup, AsyncBackup[] backups, APICheckBatchDataIntegrityMsg msg, APICheckBatchDataIntegrityReply reply)
    {
        super(backup, backups);
        this.impl = impl;
        this.msg = msg;
        this.reply = reply;
        try
        {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        }
        finally
        {
            // This sits in the finally block so PassMaskWordsAspect's after advice still runs if
            // HasThreadContextAspect's advice throws.
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    @Override
    public String getSyncSignature()
    {
        // For resource type "Volume" this yields "check-batch-data-Volume-Integrity", so every
        // task for one resource type gets the same signature.
        return String.format("check-batch-data-%s-Integrity", new Object[] {this.msg.getResourceType()});
    }

    @Override
    public void run(SyncTaskChain chain)
    {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, new CryptoManagerImpl$15$AjcClosure3(new Object[] {this, chain}));
    }

    public String getName()
    {
        return getSyncSignature();
    }

    // original body of run(), reached through the woven aspect closures
    static final void run_aroundBody0(CryptoManagerImpl$15 task, final SyncTaskChain chain)
    {
        // The factory is chosen by the message's resource type. The result is cast, so whatever is
        // registered under that type must be an IntegrityVerificationResourceFactory.
        IntegrityVerificationResourceFactory factory = (IntegrityVerificationResourceFactory)task.impl.integrityResourceFactory.get(task.msg.getResourceType());

        factory.doCheckBatchResourceIntegrity(task.msg.getResourceUuids(), new CryptoManagerImpl$15$1(task, task.msg, new AsyncBackup[0], task.reply, task.msg, chain));
    }

    static final void run_aroundBody2(CryptoManagerImpl$15 task, SyncTaskChain chain)
    {
        // Wraps the body in LogSafeAspect's around advice; CryptoManagerImpl$15$AjcClosure1
        // carries the task and the chain in its state array.
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task, new CryptoManagerImpl$15$AjcClosure1(new Object[] {task, chain}));
    }
}
