/*
 * Shared behaviour of secret resource pools. handleMessage splits API requests from local bus
 * messages and dispatches each by type to a private handle method, which runs its body (a
 * handle_aroundBody method) through LogSafeAspect around advice. Key setting, state changes and
 * heartbeat detection are submitted as tasks with thdf.chainSubmit, while updates and local
 * deletion run directly; API deletion runs a check-then-delete cascade flow. self caches the pool
 * row: changeState and changeStatus reload it before comparing and write only on a change. Vendor
 * subclasses supply the inventory and the heartbeat probe, and may override key setting, key
 * lookup, the update copy and the delete hook.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cascade.CascadeFacade;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.securitymachine.SecurityMachineManager;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIChangeSecretResourcePoolStateMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIDeleteSecretResourcePoolEvent;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIDeleteSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSecretResourcePoolEvent;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolState;
import org.fenlario.header.securitymachine.SecretResourcePoolStateEvent;
import org.fenlario.header.securitymachine.SecretResourcePoolStatus;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

/**
 * One secret resource pool, built per message by its vendor factory. preConstruction injects the
 * beans, subclass fields included, before the constructor body runs. The members the vendor flows
 * in thirdparty/ read from other packages are public.
 */
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public abstract class SecretResourcePoolBase extends AbstractSecretResourcePool implements ConfigurableObject {
    public static final CLogger logger = Utils.getLogger(SecretResourcePoolBase.class);
    /**
     * Attempts of one heartbeat detection; the pool is Disconnected only when all of them fail.
     */
    private static final int HEARTBEAT_ATTEMPTS = 3;

    /**
     * Cached row of this pool. changeState, changeStatus, update and local deletion read it, and
     * the first three replace it with the object dbf.reload or dbf.update returns, so take values
     * from it only after those calls.
     */
    public SecretResourcePoolVO self;

    @Autowired
    public CloudBus bus;
    @Autowired
    public SecurityMachineManager securityMachineMgr;
    @Autowired
    protected DatabaseFacade dbf;
    @Autowired
    protected SecurityMachineHelper securityMachineHelper;
    @Autowired
    ThreadFacade thdf;
    @Autowired
    CascadeFacade casf;
    /**
     * Heartbeat tracker: the update handler tracks the pool again when an interval is given, and
     * local deletion untracks it.
     */
    @Autowired
    SecretResourcePoolTrackerImpl tracker;

    // join point descriptors used by the woven aspects
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;

    static {
        // Runs once at class load, so every descriptor is set before a constructor first calls
        // Factory.makeJP.
        ajc$preClinit();
    }

    protected SecretResourcePoolBase(SecretResourcePoolVO self) {
        // initPoint describes this constructor and configurablePoint the ConfigurableObject
        // initialization; the two later injection tests each use one of them.
        JoinPoint initPoint = Factory.makeJP(ajc$tjp_11, this, this, self);
        JoinPoint configurablePoint = Factory.makeJP(ajc$tjp_0, this, this);
        // @Configurable: inject dependencies before construction when preConstruction is set
        if (getClass().isAnnotationPresent(Configurable.class)
                && AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$before$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$1$e854fa65(this);
        }
        // Post-construction injection at the ConfigurableObject initialization, used only when the
        // pre-construction branch above did not run and the configurable join point qualifies.
        if (!(getClass().isAnnotationPresent(Configurable.class)
                && AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class)))
                && getClass().isAnnotationPresent(Configurable.class)
                && AbstractDependencyInjectionAspect.ajc$if$6f1(configurablePoint)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
        // Set after pre-construction injection, so the injected fields are already present here
        // while self is still null.
        this.self = self;
        // otherwise inject dependencies after construction
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(initPoint)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // API requests and bus messages have separate tables; a message that matches neither goes
        // to bus.dealWithUnknownMessage.
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }

    /**
     * Protected, so a vendor subclass can handle its own API types first and delegate the rest
     * here.
     */
    protected void handleApiMessage(APIMessage msg) {
        if (msg instanceof APISetSecurityMachineKeyMsg) {
            handle((APISetSecurityMachineKeyMsg) msg);
        } else if (msg instanceof APIDeleteSecretResourcePoolMsg) {
            handle((APIDeleteSecretResourcePoolMsg) msg);
        } else if (msg instanceof APIChangeSecretResourcePoolStateMsg) {
            handle((APIChangeSecretResourcePoolStateMsg) msg);
        } else if (msg instanceof APIUpdateSecretResourcePoolMsg) {
            // Matches every vendor subclass of the abstract update request, so all vendors share
            // this handler.
            handle((APIUpdateSecretResourcePoolMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    /**
     * Protected for the same reason as handleApiMessage; SecretResourcePoolDeletionMsg here
     * removes the row directly, without the cascade that API deletion runs.
     */
    protected void handleLocalMessage(Message msg) {
        if (msg instanceof SecretResourcePoolHeartbeatDetectionMsg) {
            handle((SecretResourcePoolHeartbeatDetectionMsg) msg);
        } else if (msg instanceof ChangeSecretResourcePoolStateMsg) {
            handle((ChangeSecretResourcePoolStateMsg) msg);
        } else if (msg instanceof SecretResourcePoolDeletionMsg) {
            handle((SecretResourcePoolDeletionMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    /**
     * Supplies the inventory put into update events and used as the deletion cascade context.
     */
    protected abstract SecretResourcePoolInventory getSelfInventory();

    /**
     * Vendor probe, called once per heartbeat attempt from lambda$0_aroundBody18.
     */
    protected abstract void heartbeatDetectHook(Completion completion);

    /**
     * Vendors without keys of their own have nothing to set: no machine is reported unsynced.
     */
    protected void setTokenForSecretResourcePool(APISetSecurityMachineKeyMsg msg, ReturnValueCompletion<List<SecurityMachineInventory>> completion) {
        completion.success(new ArrayList<>());
    }

    /**
     * Base pools hold no keys, so the result is null for every type.
     */
    @Override
    public String findByKey(SecurityMachineKeyType type) {
        return null;
    }

    /**
     * Applies name, description and heartbeatInterval; returns self when something changed, else
     * null.
     */
    protected SecretResourcePoolVO updateSecretResourcePool(APIUpdateSecretResourcePoolMsg msg) {
        // Changes only the cached self; persisting is left to the caller, which the update handler
        // does when the result is non-null.
        boolean changed = false;
        if (msg.getName() != null) {
            self.setName(msg.getName());
            changed = true;
        }
        if (msg.getDescription() != null) {
            self.setDescription(msg.getDescription());
            changed = true;
        }
        // Example: a request giving only heartbeatInterval = 30 leaves name and description, sets
        // the interval and returns self; with no field given, the result is null and nothing is
        // written.
        if (msg.getHeartbeatInterval() != null) {
            self.setHeartbeatInterval(msg.getHeartbeatInterval());
            changed = true;
        }
        return changed ? self : null;
    }

    /**
     * Called first in local deletion, while the row still exists, so an override can still read
     * self and the stored row.
     */
    @Override
    protected void deleteHook() {
    }

    SecretResourcePoolInventory changeState(SecretResourcePoolStateEvent event) {
        // Reload first, so the transition starts from the stored state rather than from a copy
        // cached before another task changed it.
        self = dbf.reload(self);
        SecretResourcePoolState next = getNextState(self.getState(), event);
        // A transition that keeps the same state skips the write; the inventory is returned either
        // way.
        if (next != self.getState()) {
            self.setState(next);
            self = dbf.update(self);
        }
        return getSelfInventory();
    }

    void changeStatus(SecretResourcePoolStatus status, String reason) {
        // Reloads for the same reason as changeState.
        self = dbf.reload(self);
        // Setting the current status again writes and logs nothing.
        if (status == self.getStatus()) {
            return;
        }
        // Example: a change to Disconnected with reason r ends the message with ", because r"; a
        // null reason adds nothing.
        logger.warn(String.format("secret resource pool[uuid:%s] status changes from %s to %s%s", self.getUuid(),
                self.getStatus(), status, reason == null ? "" : ", because " + reason));
        self.setStatus(status);
        self = dbf.update(self);
    }

    /**
     * Each private handle builds a JoinPoint from its descriptor and gives LogSafeAspect a closure
     * holding this, the message and the join point; the advice proceeds into the matching
     * handle_aroundBody method.
     */
    private void handle(APISetSecurityMachineKeyMsg msg) {
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new SecretResourcePoolBase$AjcClosure1(new Object[]{this, msg, point}), point);
    }

    private void handle(APIDeleteSecretResourcePoolMsg msg) {
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new SecretResourcePoolBase$AjcClosure3(new Object[]{this, msg, point}), point);
    }

    private void handle(APIChangeSecretResourcePoolStateMsg msg) {
        JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new SecretResourcePoolBase$AjcClosure5(new Object[]{this, msg, point}), point);
    }

    private void handle(APIUpdateSecretResourcePoolMsg msg) {
        JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new SecretResourcePoolBase$AjcClosure7(new Object[]{this, msg, point}), point);
    }

    private void handle(SecretResourcePoolHeartbeatDetectionMsg msg) {
        JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new SecretResourcePoolBase$AjcClosure9(new Object[]{this, msg, point}), point);
    }

    /**
     * Takes a completion, so, like access$1 and lambda$0, it runs through AsyncSafeAspect rather
     * than LogSafeAspect.
     */
    private void doHeartbeatDetection(SecretResourcePoolHeartbeatDetectionMsg msg, ReturnValueCompletion<SecretResourcePoolHeartbeatDetectionReply> completion) {
        JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, msg, completion);
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new SecretResourcePoolBase$AjcClosure11(new Object[]{this, msg, completion, point}), point);
    }

    private void handle(ChangeSecretResourcePoolStateMsg msg) {
        JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new SecretResourcePoolBase$AjcClosure13(new Object[]{this, msg, point}), point);
    }

    private void handle(SecretResourcePoolDeletionMsg msg) {
        JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new SecretResourcePoolBase$AjcClosure15(new Object[]{this, msg, point}), point);
    }

    // accessor for the heartbeat task, which cannot call the private detection method
    static void access$1(SecretResourcePoolBase base, SecretResourcePoolHeartbeatDetectionMsg msg, ReturnValueCompletion completion) {
        // Static, so the join point has no this or target, and the pool travels as the first
        // argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_9, null, null, new Object[]{base, msg, completion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new SecretResourcePoolBase$AjcClosure17(new Object[]{base, msg, completion, point}), point);
    }

    // one attempt of the heartbeat loop
    private void lambda$0(List steps, Integer currentStep, WhileCompletion compl) {
        // The join point carries the step list, the current attempt number and this iteration's
        // completion.
        JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this, new Object[]{steps, currentStep, compl});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new SecretResourcePoolBase$AjcClosure19(new Object[]{this, steps, currentStep, compl, point}), point);
    }

    static final void handle_aroundBody0(SecretResourcePoolBase base, APISetSecurityMachineKeyMsg msg, JoinPoint point) {
        // SetTokenTask receives the pool, the message and a fresh event bound to the message id,
        // with an empty AsyncBackup array.
        base.thdf.chainSubmit(new SetTokenTask(base, msg, new AsyncBackup[0], msg, new APISetSecurityMachineKeyEvent(msg.getId())));
    }

    /**
     * Checks and deletes through the cascade (which reaches this pool's machines first); the done
     * handler runs the cleanup and publishes.
     */
    static final void handle_aroundBody2(SecretResourcePoolBase base, APIDeleteSecretResourcePoolMsg msg, JoinPoint point) {
        APIDeleteSecretResourcePoolEvent evt = new APIDeleteSecretResourcePoolEvent(msg.getId());
        // The issuer string "SecretResourcePoolVO" goes to both cascade steps and to the done
        // handler.
        String issuer = SecretResourcePoolVO.class.getSimpleName();
        // The cascade context is a one-element list holding this pool's inventory, shared by both
        // steps and the done handler.
        List<SecretResourcePoolInventory> ctx = Collections.singletonList(base.getSelfInventory());
        // Check runs before delete; the done handler SecretResourcePoolBase$5 and the error
        // handler SecretResourcePoolBase$6 both receive the event.
        FlowChainBuilder.newSimpleFlowChain()
                .setName(String.format("delete-secret-resource-pool-%s", msg.getUuid()))
                .then(cascadeFlow(base, "deletion.check", issuer, ctx))
                .then(cascadeFlow(base, "deletion.delete", issuer, ctx))
                .done(new SecretResourcePoolBase$5(base, msg, new AsyncBackup[0], evt, issuer, ctx, msg))
                .error(new SecretResourcePoolBase$6(base, msg, new AsyncBackup[0], evt))
                .start();
    }

    /**
     * Adapts one asyncCascade call to a flow step: cascade success advances the chain with
     * trigger.next, and a cascade failure passes its error code on through trigger.fail.
     */
    private static NoRollbackFlow cascadeFlow(SecretResourcePoolBase base, String code, String issuer, List ctx) {
        return new NoRollbackFlow() {
            @Override
            public void run(FlowTrigger trigger, Map data) {
                base.casf.asyncCascade(code, issuer, ctx, new Completion(trigger) {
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
        };
    }

    static final void handle_aroundBody4(SecretResourcePoolBase base, APIChangeSecretResourcePoolStateMsg msg, JoinPoint point) {
        // The API state change is queued with thdf.chainSubmit as a SecretResourcePoolBase$7
        // holding this message.
        base.thdf.chainSubmit(new SecretResourcePoolBase$7(base, msg, new AsyncBackup[0], msg));
    }

    static final void handle_aroundBody6(SecretResourcePoolBase base, APIUpdateSecretResourcePoolMsg msg, JoinPoint point) {
        APIUpdateSecretResourcePoolEvent evt = new APIUpdateSecretResourcePoolEvent(msg.getId());
        // A null result means no field was given, so nothing is written and self keeps the loaded
        // row.
        SecretResourcePoolVO vo = base.updateSecretResourcePool(msg);
        if (vo != null) {
            base.self = base.dbf.update(vo);
        }
        // a new interval takes effect by tracking the pool again
        if (msg.getHeartbeatInterval() != null) {
            // Tested on the message, not on whether the value changed, so an interval equal to the
            // stored one still retracks.
            base.tracker.trackSecretResourcePool(base.self.getUuid());
        }
        // Read after the save, so the event shows the stored values whether or not anything
        // changed.
        evt.setInventory(base.getSelfInventory());
        base.bus.publish(evt);
    }

    static final void handle_aroundBody8(SecretResourcePoolBase base, SecretResourcePoolHeartbeatDetectionMsg msg, JoinPoint point) {
        // Heartbeat detection is queued on the same chainSubmit path as key setting and state
        // changes.
        base.thdf.chainSubmit(new SecretResourcePoolBase$8(base, msg, new AsyncBackup[0], msg));
    }

    static final void doHeartbeatDetection_aroundBody10(SecretResourcePoolBase base, SecretResourcePoolHeartbeatDetectionMsg msg,
            ReturnValueCompletion completion, JoinPoint point) {
        // One reply serves the whole loop; HeartbeatDoneCompletion gets it with the steps and the
        // caller's completion, and ends the detection.
        SecretResourcePoolHeartbeatDetectionReply reply = new SecretResourcePoolHeartbeatDetectionReply();
        // Steps are the attempt numbers 1 to HEARTBEAT_ATTEMPTS, so [1, 2, 3]; each While
        // iteration passes one of them to lambda$0.
        List<Integer> steps = new ArrayList<>();
        for (int i = 1; i <= HEARTBEAT_ATTEMPTS; i++) {
            steps.add(i);
        }
        // Going through lambda$0 puts each attempt under AsyncSafeAspect; run's completion fires
        // when the loop ends.
        new While<>(steps).each((step, compl) -> base.lambda$0(steps, step, compl))
                .run(new HeartbeatDoneCompletion(base, completion, new AsyncBackup[0], steps, reply, completion));
    }

    static final void handle_aroundBody12(SecretResourcePoolBase base, ChangeSecretResourcePoolStateMsg msg, JoinPoint point) {
        // Internal state changes are queued the same way, as a ChangeStateTask holding the
        // message.
        base.thdf.chainSubmit(new ChangeStateTask(base, msg, new AsyncBackup[0], msg));
    }

    static final void handle_aroundBody14(SecretResourcePoolBase base, SecretResourcePoolDeletionMsg msg, JoinPoint point) {
        // Order: vendor cleanup while the row exists, then row removal, then untracking, then an
        // empty reply; a throw from deleteHook happens before removal and leaves the row and its
        // tracking in place.
        base.deleteHook();
        base.dbf.removeByPrimaryKey(base.self.getUuid(), SecretResourcePoolVO.class);
        base.tracker.untrackSecretResourcePool(base.self.getUuid());
        base.bus.reply(msg, new MessageReply());
    }

    static final void access$1_aroundBody16(SecretResourcePoolBase base, SecretResourcePoolHeartbeatDetectionMsg msg,
            ReturnValueCompletion completion, JoinPoint point) {
        // Bridge body that calls the private detection on the given pool, so detection passes
        // through AsyncSafeAspect twice, here and in doHeartbeatDetection.
        base.doHeartbeatDetection(msg, completion);
    }

    static final void lambda$0_aroundBody18(SecretResourcePoolBase base, List steps, Integer currentStep, WhileCompletion compl, JoinPoint point) {
        // Each attempt hands the vendor hook a SecretResourcePoolBase$9 built from this
        // iteration's completion, its attempt number and the full step list.
        base.heartbeatDetectHook(new SecretResourcePoolBase$9(base, compl, new AsyncBackup[0], compl, currentStep, steps));
    }

    private static void ajc$preClinit() {
        // Builds every join point descriptor once; each records the advised member's kind,
        // signature and parameter names, which Factory.makeJP later pairs with the actual
        // arguments.
        Factory factory = new Factory("SecretResourcePoolBase.java", SecretResourcePoolBase.class);
        String base = "org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase";
        String pkg = "org.fenlario.crypto.securitymachine.secretresourcepool.";
        String api = "org.fenlario.crypto.securitymachine.api.";
        // ajc$tjp_0 describes ConfigurableObject initialization, used by the constructor's
        // post-construction injection test.
        ajc$tjp_0 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "org.springframework.beans.factory.aspectj.ConfigurableObject", "", "", ""), 60);
        // The handle descriptors differ only in parameter type, each naming the message class it
        // handles.
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handle", base,
                api + "securitymachine.APISetSecurityMachineKeyMsg", "msg", "", "void"), 209);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handle", base,
                api + "secretresourcepool.APIDeleteSecretResourcePoolMsg", "msg", "", "void"), 215);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handle", base,
                api + "secretresourcepool.APIChangeSecretResourcePoolStateMsg", "msg", "", "void"), 221);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handle", base,
                api + "secretresourcepool.APIUpdateSecretResourcePoolMsg", "msg", "", "void"), 227);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handle", base,
                pkg + "SecretResourcePoolHeartbeatDetectionMsg", "msg", "", "void"), 233);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doHeartbeatDetection", base,
                pkg + "SecretResourcePoolHeartbeatDetectionMsg:org.fenlario.header.core.ReturnValueCompletion", "msg:completion", "", "void"), 239);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handle", base,
                pkg + "ChangeSecretResourcePoolStateMsg", "msg", "", "void"), 245);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handle", base,
                pkg + "SecretResourcePoolDeletionMsg", "msg", "", "void"), 251);
        // access$1 lists the pool as its first parameter, matching its static form.
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1008", "access$1", base,
                base + ":" + pkg + "SecretResourcePoolHeartbeatDetectionMsg:org.fenlario.header.core.ReturnValueCompletion",
                "arg0:arg1:arg2", "", "void"), 258);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$0", base,
                "java.util.List:java.lang.Integer:org.fenlario.header.core.WhileCompletion", "steps:currentStep:compl", "", "void"), 265);
        // ajc$tjp_11 describes this constructor taking the pool row, used by the final injection
        // test.
        ajc$tjp_11 = factory.makeSJP("initialization", factory.makeConstructorSig("4", base,
                "org.fenlario.header.securitymachine.SecretResourcePoolVO", "self", ""), 100);
    }
}
