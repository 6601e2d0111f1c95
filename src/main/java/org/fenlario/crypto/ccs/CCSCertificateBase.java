/*
 * Handles the four message types for one certificate record. handleLocalMessage sends each message
 * to a handle method, which wraps its body in LogSafeAspect advice; each body then submits a task
 * to the thread facade's chain. Delete and detach finish on the certificate-level chain. Attach
 * and update hold that chain and go through access$4 or access$3 to a second, account-level task,
 * whose completion replies and advances the first chain. All tasks read self, bus and dbf from
 * this object, and refreshVO replaces self with the current database row.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

/**
 * preConstruction = true asks Spring to inject bus, thdf and dbf before the constructor body runs;
 * every handler and task depends on these fields being set.
 */
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class CCSCertificateBase implements ConfigurableObject {
    static final CLogger logger = Utils.getLogger(CCSCertificateBase.class);
    /**
     * The certificate record; refreshVO replaces it, so tasks that run later see the reloaded row
     * rather than the one passed to the constructor.
     */
    CCSCertificateVO self;

    /**
     * Per-certificate sync signature returned by the delete, update, attach and detach tasks,
     * fixed at construction from self's UUID.
     */
    final String syncThreadName;

    @Autowired
    CloudBus bus;

    /**
     * Used by every handler body to submit its task through chainSubmit.
     */
    @Autowired
    private ThreadFacade thdf;

    /**
     * Used by refreshVO to reload the record and by the attach step to persist new ref rows.
     */
    @Autowired
    protected DatabaseFacade dbf;

    // join point descriptors used by the woven aspects
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    static JoinPoint.StaticPart ajc$tjp_7;
    static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;

    static {
        // The descriptors must exist before any constructor or handler runs, because each of those
        // builds its join point from one of them.
        ajc$preClinit();
    }

    public CCSCertificateBase(CCSCertificateVO self) {
        // Join point for this constructor, carrying self as its argument; the post-construction
        // injection check below uses it.
        JoinPoint initPoint = Factory.makeJP(ajc$tjp_9, this, this, self);
        // Join point for the ConfigurableObject initialization, used by the second injection
        // condition.
        JoinPoint configurablePoint = Factory.makeJP(ajc$tjp_0, this, this);
        // @Configurable: inject dependencies before construction when preConstruction is set
        if (getClass().isAnnotationPresent(Configurable.class)
                && AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$before$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$1$e854fa65(this);
        }
        // Runs after-returning injection only when the pre-construction check above failed and the
        // ConfigurableObject join point qualifies.
        if (!(getClass().isAnnotationPresent(Configurable.class)
                && AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class)))
                && getClass().isAnnotationPresent(Configurable.class)
                && AbstractDependencyInjectionAspect.ajc$if$6f1(configurablePoint)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
        this.self = self;
        // Example: a record whose UUID is cert-1 gives the signature CCS-certificate-cert-1.
        syncThreadName = String.format("CCS-certificate-%s", self.getUuid());
        // otherwise inject dependencies after construction
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(initPoint)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    /**
     * Reloads the record by self's current UUID and stores it back into self, so later callers and
     * tasks share the new object. Attach uses it both before its link check and to build the reply
     * inventory; update uses it for its reply.
     */
    protected CCSCertificateVO refreshVO() {
        self = dbf.findByUuid(self.getUuid(), CCSCertificateVO.class);
        return self;
    }

    /**
     * The name contains no certificate UUID, so account-level tasks from different certificates
     * for the same account share one signature. Example: account acc-1 gives
     * CCS-certificate-account-acc-1.
     */
    public String getAccountSyncSignature(String accountUuid) {
        return String.format("CCS-certificate-account-%s", accountUuid);
    }

    /**
     * Dispatch is by runtime type; a message of any other type throws CloudRuntimeException and
     * gets no reply.
     */
    public void handleLocalMessage(CCSCertificateMessage msg) {
        if (msg instanceof DeleteCCSCertificateMsg) {
            handle((DeleteCCSCertificateMsg) msg);
        } else if (msg instanceof UpdateCCSCertificateAccountStateMsg) {
            handle((UpdateCCSCertificateAccountStateMsg) msg);
        } else if (msg instanceof AttachCCSCertificateToAccountMsg) {
            handle((AttachCCSCertificateToAccountMsg) msg);
        } else if (msg instanceof DetachCCSCertificateFromAccountMsg) {
            handle((DetachCCSCertificateFromAccountMsg) msg);
        } else {
            throw new CloudRuntimeException("can not be here");
        }
    }

    private void handle(DeleteCCSCertificateMsg msg) {
        // The join point records this object as both this and target, and the message as its only
        // argument for the advice.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, msg);
        // The delete body only submits a task; the database work happens later, when that task
        // runs.
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new CCSCertificateBase$AjcClosure1(new Object[]{this, msg, point}), point);
    }

    private void handle(UpdateCCSCertificateAccountStateMsg msg) {
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new CCSCertificateBase$AjcClosure3(new Object[]{this, msg, point}), point);
    }

    // in queue method
    private void handleUpdateCCSCertificateAccountStateInQueue(String accountUuid, boolean enable, Completion completion) {
        // enable is boxed with Conversions.booleanObject because join point and closure arguments
        // are Object arrays; the closure unboxes it again.
        JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this,
                new Object[]{accountUuid, Conversions.booleanObject(enable), completion});
        // This in-queue method uses AsyncSafeAspect advice, not the LogSafeAspect advice used on
        // the message handlers.
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new CCSCertificateBase$AjcClosure5(new Object[]{this, accountUuid, Conversions.booleanObject(enable), completion, point}),
                point);
    }

    private void handle(AttachCCSCertificateToAccountMsg msg) {
        JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new CCSCertificateBase$AjcClosure7(new Object[]{this, msg, point}), point);
    }

    // in queue method
    private void handleAttachCCSCertificateToAccountInQueue(AttachCCSCertificateToAccountStruct struct, ReturnValueCompletion<CCSCertificateInventory> completion) {
        JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, struct, completion);
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new CCSCertificateBase$AjcClosure9(new Object[]{this, struct, completion, point}), point);
    }

    private void handle(DetachCCSCertificateFromAccountMsg msg) {
        JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new CCSCertificateBase$AjcClosure11(new Object[]{this, msg, point}), point);
    }

    // accessor for the task classes, which cannot call the private in-queue method
    static void access$3(CCSCertificateBase base, String accountUuid, boolean enable, Completion completion) {
        // A static accessor has no this or target, so both are null in its join point and the base
        // travels as the first argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_7, null, null,
                new Object[]{base, accountUuid, Conversions.booleanObject(enable), completion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new CCSCertificateBase$AjcClosure13(new Object[]{base, accountUuid, Conversions.booleanObject(enable), completion, point}),
                point);
    }

    // accessor for the task classes, which cannot call the private in-queue method
    static void access$4(CCSCertificateBase base, AttachCCSCertificateToAccountStruct struct, ReturnValueCompletion completion) {
        // Same shape as access$3: this and target are null, and the base is passed as the first
        // argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_8, null, null, new Object[]{base, struct, completion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new CCSCertificateBase$AjcClosure15(new Object[]{base, struct, completion, point}), point);
    }

    static final void handle_aroundBody0(CCSCertificateBase base, DeleteCCSCertificateMsg msg, JoinPoint point) {
        // The message is passed both as the task's AsyncBackup and as its payload.
        base.thdf.chainSubmit(new CCSCertificateBase$1(base, msg, new AsyncBackup[0], msg));
    }

    static final void handle_aroundBody2(CCSCertificateBase base, UpdateCCSCertificateAccountStateMsg msg,
            JoinPoint point) {
        String accountUuid = msg.getAccountUuid();
        boolean enable = msg.isEnable();
        // The account UUID and flag are read once here and fixed on the task, so the task's name
        // and the later account step both use these values.
        base.thdf.chainSubmit(new CCSCertificateBase$2(base, msg, new AsyncBackup[0], accountUuid, enable, msg));
    }

    static final void handleUpdateCCSCertificateAccountStateInQueue_aroundBody4(CCSCertificateBase base,
            String accountUuid, boolean enable, Completion completion, JoinPoint point) {
        // Submitted from inside the update task; this account-level task gets the outer completion
        // both as its AsyncBackup and as the callback it signals.
        base.thdf.chainSubmit(new CCSCertificateBase$3(base, completion, new AsyncBackup[0], accountUuid,
                enable, completion));
    }

    static final void handle_aroundBody6(CCSCertificateBase base, AttachCCSCertificateToAccountMsg msg,
            JoinPoint point) {
        String accountUuid = msg.getAccountUuid();
        // Only the account UUID is taken here, for naming; the rest of the message goes into the
        // struct when the task runs.
        base.thdf.chainSubmit(new CCSCertificateBase$4(base, msg, new AsyncBackup[0], accountUuid, msg));
    }

    static final void handleAttachCCSCertificateToAccountInQueue_aroundBody8(CCSCertificateBase base,
            AttachCCSCertificateToAccountStruct struct, ReturnValueCompletion completion, JoinPoint point) {
        // The completion serves both as the account-level task's AsyncBackup and as the callback
        // it reports to.
        base.thdf.chainSubmit(new CCSCertificateBase$5(base, completion, new AsyncBackup[0], struct, completion));
    }

    static final void handle_aroundBody10(CCSCertificateBase base, DetachCCSCertificateFromAccountMsg msg,
            JoinPoint point) {
        String accountUuid = msg.getAccountUuid();
        // Detach needs no account-level step; the submitted task completes the whole request.
        base.thdf.chainSubmit(new CCSCertificateBase$6(base, msg, new AsyncBackup[0], accountUuid, msg));
    }

    static final void access$3_aroundBody12(CCSCertificateBase base, String accountUuid, boolean enable,
            Completion completion, JoinPoint point) {
        // Forwards to the private in-queue method, so the request passes through AsyncSafeAspect
        // advice twice, once here and once in that method.
        base.handleUpdateCCSCertificateAccountStateInQueue(accountUuid, enable, completion);
    }

    static final void access$4_aroundBody14(CCSCertificateBase base, AttachCCSCertificateToAccountStruct struct,
            ReturnValueCompletion completion, JoinPoint point) {
        // Same forwarding for attach: AsyncSafeAspect advice again wraps both this accessor and
        // the in-queue method.
        base.handleAttachCCSCertificateToAccountInQueue(struct, completion);
    }

    private static void ajc$preClinit() {
        // Builds each static descriptor from the join point kind and the signature of the method
        // or constructor it describes; the handle descriptors differ only in their parameter type.
        Factory factory = new Factory("CCSCertificateBase.java", CCSCertificateBase.class);
        ajc$tjp_0 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "org.springframework.beans.factory.aspectj.ConfigurableObject", "", "",
                ""), 42);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.ccs.CCSCertificateBase",
                "org.fenlario.crypto.ccs.DeleteCCSCertificateMsg", "msg", "", "void"), 70);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.ccs.CCSCertificateBase",
                "org.fenlario.crypto.ccs.UpdateCCSCertificateAccountStateMsg", "msg", "", "void"), 93);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handleUpdateCCSCertificateAccountStateInQueue",
                "org.fenlario.crypto.ccs.CCSCertificateBase",
                "java.lang.String:boolean:org.fenlario.header.core.Completion", "accountUuid:enable:completion", "",
                "void"), 128);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.ccs.CCSCertificateBase",
                "org.fenlario.crypto.ccs.AttachCCSCertificateToAccountMsg", "msg", "", "void"), 171);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handleAttachCCSCertificateToAccountInQueue",
                "org.fenlario.crypto.ccs.CCSCertificateBase",
                "org.fenlario.crypto.ccs.CCSCertificateBase$AttachCCSCertificateToAccountStruct:org.fenlario.header.core.ReturnValueCompletion",
                "struct:completion", "", "void"), 208);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.ccs.CCSCertificateBase",
                "org.fenlario.crypto.ccs.DetachCCSCertificateFromAccountMsg", "msg", "", "void"), 271);
        ajc$tjp_7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1008", "access$3", "org.fenlario.crypto.ccs.CCSCertificateBase",
                "org.fenlario.crypto.ccs.CCSCertificateBase:java.lang.String:boolean:org.fenlario.header.core.Completion",
                "arg0:arg1:arg2:arg3", "", "void"), 128);
        ajc$tjp_8 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1008", "access$4", "org.fenlario.crypto.ccs.CCSCertificateBase",
                "org.fenlario.crypto.ccs.CCSCertificateBase:org.fenlario.crypto.ccs.CCSCertificateBase$AttachCCSCertificateToAccountStruct:org.fenlario.header.core.ReturnValueCompletion",
                "arg0:arg1:arg2", "", "void"), 208);
        ajc$tjp_9 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "org.fenlario.crypto.ccs.CCSCertificateBase",
                "org.fenlario.crypto.ccs.CCSCertificateVO", "self", ""), 42);
    }

    /**
     * Holds the two attach message fields the account-level step needs, copied when the
     * certificate-level task runs.
     */
    static class AttachCCSCertificateToAccountStruct {
        String accountUuid;
        /**
         * Initial state for the new ref row; only Enabled triggers a logout in the attach step.
         */
        CCSCertificateAccountState enableCryptoAuth;

        AttachCCSCertificateToAccountStruct(AttachCCSCertificateToAccountMsg msg) {
            this.accountUuid = msg.getAccountUuid();
            this.enableCryptoAuth = msg.getEnableCryptoAuth();
        }
    }
}
