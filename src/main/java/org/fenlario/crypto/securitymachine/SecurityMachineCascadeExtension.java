/*
 * Acts only on the deletion.delete code when the parent issuer is SecurityMachineVO; every other
 * action completes at once, and syncCascade always throws. Each machine in the issuer context is
 * sent a message routed by its uuid. A successful reply deletes the machine's row, and a failed
 * one records its error. When the loop finishes, the completion succeeds if no error was recorded
 * and otherwise fails with the first recorded cause.
 */
package org.fenlario.crypto.securitymachine;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cascade.AbstractCascadeExtension;
import org.fenlario.core.cascade.CascadeAction;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.core.AsyncSafe;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineVO;

/**
 * Deletes security machines: for a deletion issued for machines (by themselves or by their pool's
 * extension) each machine gets a SecurityMachineDeletionMsg, one after another, and its row is
 * removed once the machine has answered.
 */
public class SecurityMachineCascadeExtension extends AbstractCascadeExtension {
    /**
     * The string SecurityMachineVO. It is the issuer that SecurityMachineBase's deletion flow
     * passes, and also this extension's resource name and edge name.
     */
    private static final String NAME = SecurityMachineVO.class.getSimpleName();

    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public void syncCascade(CascadeAction action) {
        throw new UnsupportedOperationException("security machines are deleted asynchronously");
    }

    @AsyncSafe
    @Override
    public void asyncCascade(CascadeAction action, Completion completion) {
        // Any other action code or issuer needs no work here, so the completion succeeds
        // immediately.
        if (!action.isActionCode("deletion.delete") || !NAME.equals(action.getParentIssuer())) {
            completion.success();
            return;
        }

        // The parent context is read as a list of inventories, which is how SecurityMachineBase's
        // deletion flow builds it.
        List<SecurityMachineInventory> machines = action.getParentIssuerContext();
        new While<>(machines).each((inv, compl) -> {
            SecurityMachineDeletionMsg msg = new SecurityMachineDeletionMsg();
            msg.setUuid(inv.getUuid());
            bus.makeTargetServiceIdByResourceUuid(msg, "securityMachine", inv.getUuid());
            bus.send(msg, new CloudBusCallBack(compl) {
                @Override
                public void run(MessageReply reply) {
                    if (reply.isSuccess()) {
                        // The row is removed only after the machine has answered successfully, so
                        // a machine whose deletion failed stays stored.
                        dbf.removeByPrimaryKey(inv.getUuid(), SecurityMachineVO.class);
                    } else {
                        compl.addError(reply.getError());
                    }
                    // done runs on both paths, which lets the loop continue after a failed
                    // machine.
                    compl.done();
                }
            });
        }).run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                if (errorCodeList.getCauses().isEmpty()) {
                    completion.success();
                } else {
                    // Only getCauses().get(0) is passed on; any further causes are not reported.
                    completion.fail(errorCodeList.getCauses().get(0));
                }
            }
        });
    }

    // the stand-in cascade reaches an extension through its edges, so a machine names itself
    @Override
    public List<String> getEdgeNames() {
        return Collections.singletonList(NAME);
    }

    @Override
    public String getCascadeResourceName() {
        return NAME;
    }

    @Override
    public CascadeAction createActionForChildResource(CascadeAction action) {
        // Returns null for every action, deriving no child action from it.
        return null;
    }
}
