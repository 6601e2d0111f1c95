/*
 * Drives the deletion cascade for secret resource pools. When pools are being deleted,
 * createActionForChildResource turns that action into a second deletion action that lists every
 * security machine whose pool uuid is among them. asyncCascade sends each pool a
 * SecretResourcePoolDeletionMsg, routed to the service that owns that uuid, and gathers failures
 * instead of stopping at the first one. Only the asynchronous path is supported. One name constant
 * serves as the issuer to match, the edge name and the resource name, so these three stay in step.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cascade.AbstractCascadeExtension;
import org.fenlario.core.cascade.CascadeAction;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.AsyncSafe;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.securitymachine.SecurityMachineVO_;

/**
 * Deletes secret resource pools: their machines first (as child resources), then each pool gets a
 * SecretResourcePoolDeletionMsg, which removes its row.
 */
public class SecretResourcePoolCascadeExtension extends AbstractCascadeExtension {
    /**
     * Resolves to the pool VO's simple class name, so matching by issuer depends on pool deletions
     * being issued under exactly this string.
     */
    private static final String NAME = SecretResourcePoolVO.class.getSimpleName();

    @Autowired
    private CloudBus bus;

    @Override
    public void syncCascade(CascadeAction action) {
        // Any caller that takes the synchronous path gets this exception rather than a silent
        // no-op.
        throw new UnsupportedOperationException("secret resource pools are deleted asynchronously");
    }

    @AsyncSafe
    @Override
    public void asyncCascade(CascadeAction action, Completion completion) {
        // Other action codes and other issuers complete at once, so this extension never holds up
        // cascades it does not handle.
        if (!action.isActionCode("deletion.delete") || !NAME.equals(action.getParentIssuer())) {
            completion.success();
            return;
        }

        List<SecretResourcePoolInventory> pools = action.getParentIssuerContext();
        new While<>(pools).each((inv, compl) -> {
            SecretResourcePoolDeletionMsg msg = new SecretResourcePoolDeletionMsg();
            msg.setUuid(inv.getUuid());
            bus.makeTargetServiceIdByResourceUuid(msg, "secretResourcePool", inv.getUuid());
            bus.send(msg, new CloudBusCallBack(compl) {
                @Override
                public void run(MessageReply reply) {
                    // A failed reply is recorded, but done() is still called, so the remaining
                    // pools are still sent their messages.
                    if (!reply.isSuccess()) {
                        compl.addError(reply.getError());
                    }
                    compl.done();
                }
            });
        }).run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                // Only the first recorded cause is reported: if two of three pools fail, the
                // completion fails with the error at index 0 and the other error is dropped.
                if (errorCodeList.getCauses().isEmpty()) {
                    completion.success();
                } else {
                    completion.fail(errorCodeList.getCauses().get(0));
                }
            }
        });
    }

    // the stand-in cascade reaches an extension through its edges, so a pool names itself
    @Override
    public List<String> getEdgeNames() {
        return Collections.singletonList(NAME);
    }

    @Override
    public String getCascadeResourceName() {
        return NAME;
    }

    /**
     * A deletion of pools goes on to their machines, issued as a deletion of those machines.
     */
    @Override
    public CascadeAction createActionForChildResource(CascadeAction action) {
        if (!NAME.equals(action.getParentIssuer()) || !action.isActionCode("deletion.delete")) {
            // Returning null means no child action is created for anything that is not a pool
            // deletion.
            return null;
        }
        List<SecretResourcePoolInventory> pools = action.getParentIssuerContext();
        List<String> poolUuids = pools.stream().map(SecretResourcePoolInventory::getUuid).collect(Collectors.toList());
        List<SecurityMachineVO> machines = Q.New(SecurityMachineVO.class).in(SecurityMachineVO_.secretResourcePoolUuid, poolUuids).list();
        // Pools without machines yield no child action rather than an empty one.
        if (machines.isEmpty()) {
            return null;
        }
        List<SecurityMachineInventory> ctx = machines.stream().map(SecurityMachineInventory::valueOf).collect(Collectors.toList());
        // The child action keeps the deletion code but names the machine VO as its issuer and
        // carries machine inventories as its context.
        return new CascadeAction("deletion.delete", SecurityMachineVO.class.getSimpleName(), ctx);
    }
}
