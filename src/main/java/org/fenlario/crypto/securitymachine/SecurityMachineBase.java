/*
 * Runs the messages addressed to one security machine. handleMessage routes API messages to
 * handlers that publish events, and every other message to local handlers that reply on the bus.
 * All handlers work on the cached SecurityMachineVO in self, which is reloaded before state or
 * status changes and replaced with the saved copy after each update. Connect and deletion requests
 * are queued as chain tasks, while heartbeat, state, status and update requests run inline. Hook
 * clients come from the manager by model and are closed after use.
 */
package org.fenlario.crypto.securitymachine;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.fenlario.core.cascade.CascadeFacade;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIChangeSecurityMachineStateEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIChangeSecurityMachineStateMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIDeleteSecurityMachineEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIDeleteSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISecurityMachineDetectSyncEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISecurityMachineDetectSyncMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateSecurityMachineEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.secretresourcepool.ChangeSecretResourcePoolStateMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.SecretResourcePoolStateEvent;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStateEvent;
import org.fenlario.header.securitymachine.SecurityMachineStatus;
import org.fenlario.header.securitymachine.SecurityMachineStatusEvent;
import org.fenlario.header.securitymachine.SecurityMachineVO;

import static org.fenlario.core.Platform.operr;

/**
 * One security machine, built per message by its vendor factory. Vendors supply the delete,
 * connect and heartbeat hooks; the base runs the messages around them.
 */
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public abstract class SecurityMachineBase extends AbstractSecurityMachine {
    /**
     * Cached row for this machine. Handlers reassign it to whatever dbf.reload or dbf.update
     * returns, so code should read it after those calls instead of holding an older reference.
     */
    protected SecurityMachineVO self;

    @Autowired
    protected CloudBus bus;
    @Autowired
    protected DatabaseFacade dbf;
    @Autowired
    protected ThreadFacade thdf;
    @Autowired
    protected CascadeFacade casf;
    @Autowired
    protected SecurityMachineManager securityMachineMgr;
    @Autowired
    protected SecurityMachineTrackerImpl tracker;

    protected SecurityMachineBase(SecurityMachineVO self) {
        // With preConstruction set, configureBean runs before self is assigned. The autowired
        // fields are therefore filled by type before any subclass constructor body runs.
        AnnotationBeanConfigurerAspect.aspectOf().configureBean(this);
        this.self = self;
    }

    @Override
    public String getId() {
        return SecurityMachine.buildId(self.getUuid());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }

    protected void handleApiMessage(APIMessage msg) {
        if (msg instanceof APIDeleteSecurityMachineMsg) {
            handle((APIDeleteSecurityMachineMsg) msg);
        } else if (msg instanceof APIChangeSecurityMachineStateMsg) {
            handle((APIChangeSecurityMachineStateMsg) msg);
        } else if (msg instanceof APISecurityMachineDetectSyncMsg) {
            handle((APISecurityMachineDetectSyncMsg) msg);
        } else if (msg instanceof APIUpdateSecurityMachineMsg) {
            handle((APIUpdateSecurityMachineMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    protected void handleLocalMessage(Message msg) {
        if (msg instanceof ConnectSecurityMachineMsg) {
            // Connect and deletion requests are queued through thdf.chainSubmit instead of running
            // inline. The connect task's flow step, SecurityMachineBase$16$1, releases the
            // SyncTaskChain after replying.
            thdf.chainSubmit(new SecurityMachineBase$16(this, msg, new AsyncBackup[0], (ConnectSecurityMachineMsg) msg));
        } else if (msg instanceof SecurityMachineDeletionMsg) {
            thdf.chainSubmit(new SecurityMachineBase$17(this, msg, new AsyncBackup[0], (SecurityMachineDeletionMsg) msg));
        } else if (msg instanceof ChangeSecurityMachineStatusMsg) {
            // Status changes and heartbeats run directly on the calling thread.
            handle((ChangeSecurityMachineStatusMsg) msg);
        } else if (msg instanceof SecurityMachineHeartbeatDetectionMsg) {
            handle((SecurityMachineHeartbeatDetectionMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    /**
     * Attached to every published event after a change, so it should reflect the current self.
     */
    protected abstract SecurityMachineInventory getSelfInventory();

    /**
     * Applies name, description and managementIp; returns self when something changed, else null.
     */
    protected SecurityMachineVO updateSecurityMachine(APIUpdateSecurityMachineMsg msg) {
        boolean changed = false;
        // A null field leaves the value untouched. For example, a message carrying only a name
        // returns self with the new name, while one with all three fields null returns null, and
        // the caller then skips dbf.update.
        if (msg.getName() != null) {
            self.setName(msg.getName());
            changed = true;
        }
        if (msg.getDescription() != null) {
            self.setDescription(msg.getDescription());
            changed = true;
        }
        if (msg.getManagementIp() != null) {
            self.setManagementIp(msg.getManagementIp());
            changed = true;
        }
        return changed ? self : null;
    }

    protected void heartbeatDetectHook(Completion completion) {
        ErrorableValue<Boolean> res;
        // The client is opened for this machine's model and closed by try-with-resources before
        // the completion runs. An exception from opening, isConnected or close becomes a failed
        // ErrorableValue instead of escaping.
        try (SecurityMachineClient client = securityMachineMgr.getSecurityMachineClient(self.getModel())) {
            res = isConnected(client);
        } catch (Exception e) {
            res = ErrorableValue.ofErrorCode(operr("heartbeat of security machine[%s] failed: %s", self.getUuid(), e.getMessage()));
        }
        if (res.isSuccess()) {
            completion.success();
        } else {
            completion.fail(res.error);
        }
    }

    protected void connectHook(ConnectSecurityMachineInfo info, Completion completion) {
        // Here the completion is called inside the try. The client stays open during
        // executeConnectActions and is closed as soon as it returns, so an override that finishes
        // later should not keep using it.
        try (SecurityMachineClient client = securityMachineMgr.getSecurityMachineClient(self.getModel())) {
            executeConnectActions(info, client, completion);
        } catch (Exception e) {
            completion.fail(operr("connect security machine[%s] failed: %s", self.getUuid(), e.getMessage()));
        }
    }

    protected ErrorableValue<Boolean> isConnected(SecurityMachineClient client) {
        // The default always reports an error. A model that does not override it fails every
        // heartbeat, and every connect check made through the default executeConnectActions.
        return ErrorableValue.ofErrorCode(operr("security machine model[%s] has no connection check", self.getModel()));
    }

    /**
     * The default only tests connectivity and ignores info, so newly added and re-checked machines
     * are handled alike unless a subclass overrides this.
     */
    protected void executeConnectActions(ConnectSecurityMachineInfo info, SecurityMachineClient client, Completion completion) {
        ErrorableValue<Boolean> res = isConnected(client);
        if (res.isSuccess()) {
            completion.success();
        } else {
            completion.fail(res.error);
        }
    }

    protected void changeConnectionStatus(SecurityMachineStatusEvent event) {
        // The reload picks up changes written since self was cached. The event sync gives Synced,
        // and every other event value gives Unsynced.
        self = dbf.reload(self);
        self.setStatus(event == SecurityMachineStatusEvent.sync ? SecurityMachineStatus.Synced : SecurityMachineStatus.Unsynced);
        self = dbf.update(self);
    }

    protected void changeState(SecurityMachineStateEvent event) {
        self = dbf.reload(self);
        // getNextState picks the transition. When it returns the current state nothing is written,
        // so a repeated event costs only the reload.
        SecurityMachineState next = getNextState(self.getState(), event);
        if (next != self.getState()) {
            self.setState(next);
            self = dbf.update(self);
        }
    }

    /**
     * Sends unactivate to this machine's pool; the pool's reply ends the completion.
     */
    protected void resetSecretResourcePoolState(Completion completion) {
        ChangeSecretResourcePoolStateMsg msg = new ChangeSecretResourcePoolStateMsg();
        // Targets the pool this machine belongs to, routed by the pool's uuid under the
        // secretResourcePool service.
        msg.setUuid(self.getSecretResourcePoolUuid());
        msg.setStateEvent(SecretResourcePoolStateEvent.unactivate.toString());
        bus.makeTargetServiceIdByResourceUuid(msg, "secretResourcePool", msg.getUuid());
        bus.send(msg, new ReplyToCompletion(completion));
    }

    private void handle(APIDeleteSecurityMachineMsg msg) {
        APIDeleteSecurityMachineEvent evt = new APIDeleteSecurityMachineEvent(msg.getId());
        // The issuer is the string SecurityMachineVO, the name SecurityMachineCascadeExtension
        // compares with. The context is a one-element list holding this machine's inventory.
        String issuer = SecurityMachineVO.class.getSimpleName();
        List<SecurityMachineInventory> ctx = Collections.singletonList(getSelfInventory());
        // SecurityMachineBase$3 runs first, then the deletion.delete cascade. A failure in either
        // step goes to DeletionError; otherwise DeletionDone runs cleanup and publishes.
        FlowChainBuilder.newSimpleFlowChain()
                .setName(String.format("delete-security-machine-%s", self.getUuid()))
                .then(new SecurityMachineBase$3(this, issuer, ctx))
                .then(new CascadeFlow("deletion.delete", issuer, ctx))
                .done(new DeletionDone(msg, evt, issuer, ctx))
                .error(new DeletionError(msg, evt))
                .start();
    }

    private void handle(APIChangeSecurityMachineStateMsg msg) {
        APIChangeSecurityMachineStateEvent evt = new APIChangeSecurityMachineStateEvent(msg.getId());
        // Enum.valueOf throws IllegalArgumentException for an unknown event name, before any
        // change is made or any event is published.
        changeState(SecurityMachineStateEvent.valueOf(msg.getStateEvent()));
        evt.setInventory(getSelfInventory());
        bus.publish(evt);
    }

    private void handle(APISecurityMachineDetectSyncMsg msg) {
        APISecurityMachineDetectSyncEvent evt = new APISecurityMachineDetectSyncEvent(msg.getId());
        // The request goes through the bus to this same machine with newAdded false. The check
        // therefore takes the queued connect path in handleLocalMessage instead of calling
        // connectHook inline.
        ConnectSecurityMachineMsg cmsg = new ConnectSecurityMachineMsg();
        cmsg.setUuid(self.getUuid());
        cmsg.setNewAdded(false);
        bus.makeTargetServiceIdByResourceUuid(cmsg, "securityMachine", cmsg.getUuid());
        bus.send(cmsg, new DetectSyncReply(msg, evt));
    }

    private void handle(APIUpdateSecurityMachineMsg msg) {
        APIUpdateSecurityMachineEvent evt = new APIUpdateSecurityMachineEvent(msg.getId());
        // A null result means no field was set, so nothing is written, but the current inventory
        // is still published.
        SecurityMachineVO vo = updateSecurityMachine(msg);
        if (vo != null) {
            self = dbf.update(vo);
        }
        evt.setInventory(getSelfInventory());
        bus.publish(evt);
    }

    private void handle(ChangeSecurityMachineStatusMsg msg) {
        // valueOf rejects an unknown status event with an exception before the reply line is
        // reached.
        changeConnectionStatus(SecurityMachineStatusEvent.valueOf(msg.getStatusEvent()));
        bus.reply(msg, new ChangeSecurityMachineStatusReply());
    }

    /**
     * A failing Enabled machine moves to Exception; an answering Exception machine back to Enabled.
     */
    private void handle(SecurityMachineHeartbeatDetectionMsg msg) {
        heartbeatDetectHook(new HeartbeatCompletion(msg));
    }

    /**
     * Adapts a bus reply to a Completion: a successful reply calls success, and any other reply
     * calls fail with the reply's error. The completion also serves as the callback's backup.
     */
    private static class ReplyToCompletion extends CloudBusCallBack {
        private final Completion completion;

        ReplyToCompletion(Completion completion) {
            super(completion);
            this.completion = completion;
        }

        @Override
        public void run(MessageReply reply) {
            if (reply.isSuccess()) {
                completion.success();
            } else {
                completion.fail(reply.getError());
            }
        }
    }

    private class DetectSyncReply extends CloudBusCallBack {
        private final APISecurityMachineDetectSyncEvent evt;

        /**
         * The API message is passed as the backup. On success self is reloaded so that the
         * published inventory shows what the connect run wrote.
         */
        DetectSyncReply(AsyncBackup backup, APISecurityMachineDetectSyncEvent evt) {
            super(backup);
            this.evt = evt;
        }

        @Override
        public void run(MessageReply reply) {
            if (reply.isSuccess()) {
                self = dbf.reload(self);
                evt.setInventory(getSelfInventory());
            } else {
                evt.setError(reply.getError());
            }
            bus.publish(evt);
        }
    }

    /**
     * Reads the state from the cached self, and changeState then reloads before applying the
     * event. Machines in any other state keep it, and a reply is sent on both paths, carrying the
     * error on failure.
     */
    private class HeartbeatCompletion extends Completion {
        private final SecurityMachineHeartbeatDetectionMsg msg;

        HeartbeatCompletion(SecurityMachineHeartbeatDetectionMsg msg) {
            super(msg);
            this.msg = msg;
        }

        @Override
        public void success() {
            if (self.getState() == SecurityMachineState.Exception) {
                changeState(SecurityMachineStateEvent.enable);
            }
            bus.reply(msg, new MessageReply());
        }

        @Override
        public void fail(ErrorCode errorCode) {
            if (self.getState() == SecurityMachineState.Enabled) {
                changeState(SecurityMachineStateEvent.fail);
            }
            MessageReply reply = new MessageReply();
            reply.setError(errorCode);
            bus.reply(msg, reply);
        }
    }

    /**
     * Wraps one asyncCascade call as a flow step. Cascade success advances the trigger, and
     * cascade failure fails the chain, which then reaches DeletionError.
     */
    private class CascadeFlow extends NoRollbackFlow {
        private final String code;
        private final String issuer;
        private final List ctx;

        CascadeFlow(String code, String issuer, List ctx) {
            this.code = code;
            this.issuer = issuer;
            this.ctx = ctx;
        }

        @Override
        public void run(FlowTrigger trigger, Map data) {
            casf.asyncCascade(code, issuer, ctx, new Completion(trigger) {
                @Override
                public void success() {
                    trigger.next();
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    trigger.fail(errorCode);
                }
            });
        }
    }

    /**
     * Runs the deletion.cleanup cascade through asyncCascadeFull and publishes the event on both
     * outcomes, so a cleanup failure is not reported to the API caller.
     */
    private class DeletionDone extends FlowDoneHandler {
        private final APIDeleteSecurityMachineEvent evt;
        private final String issuer;
        private final List ctx;

        DeletionDone(AsyncBackup backup, APIDeleteSecurityMachineEvent evt, String issuer, List ctx) {
            super(backup);
            this.evt = evt;
            this.issuer = issuer;
            this.ctx = ctx;
        }

        @Override
        public void handle(Map data) {
            casf.asyncCascadeFull("deletion.cleanup", issuer, ctx, new Completion(evt) {
                @Override
                public void success() {
                    bus.publish(evt);
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    bus.publish(evt);
                }
            });
        }
    }

    /**
     * Copies the flow's error onto the event before publishing, so the caller learns why deletion
     * stopped.
     */
    private class DeletionError extends FlowErrorHandler {
        private final APIDeleteSecurityMachineEvent evt;

        DeletionError(AsyncBackup backup, APIDeleteSecurityMachineEvent evt) {
            super(backup);
            this.evt = evt;
        }

        @Override
        public void handle(ErrorCode errCode, Map data) {
            evt.setError(errCode);
            bus.publish(evt);
        }
    }
}
