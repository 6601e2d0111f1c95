/*
 * Long job registered for the start-data-protection API message; it rebuilds the internal message
 * from the stored job data and sends it over the cloud bus toward the crypto service. start wraps
 * its body in a closure passed to the async-safe around advice. That body sets the message's
 * routing from its resource and encryption type, then sends it with a callback that completes the
 * job from the reply. The constructor and static initializer set up Spring @Configurable
 * injection, so the bus field is filled even for instances created with new. Audit entries for
 * this job are typed as encryption integrity records.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.crypto.datacrypto.api.APIStartDataProtectionMsg;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO;
import org.fenlario.header.longjob.LongJob;
import org.fenlario.header.longjob.LongJobFor;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.message.APIEvent;
import org.fenlario.utils.gson.JSONObjectUtil;

@LongJobFor(APIStartDataProtectionMsg.class)
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class StartDataProtectionLongJob implements LongJob, ConfigurableObject {
    @Autowired
    private CloudBus bus;
    /**
     * Static join-point descriptors built once in ajc$preClinit: 0 and 2 describe initialization
     * of ConfigurableObject and of this class, 1 describes execution of start.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        // Must run before any constructor or start call, since both read the descriptors it fills.
        ajc$preClinit();
    }

    // woven @Configurable dependency injection
    public StartDataProtectionLongJob() {
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this);
        JoinPoint configurablePoint = Factory.makeJP(ajc$tjp_0, this, this);
        // The first branch injects before the rest of construction when the Configurable check on
        // this class passes. The two later branches inject after returning only when that check
        // fails, each gated by its own join point.
        if (getClass().isAnnotationPresent(Configurable.class)
                && AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))) {
            AnnotationBeanConfigurerAspect.aspectOf()
                    .ajc$before$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$1$e854fa65(this);
        }
        if ((!getClass().isAnnotationPresent(Configurable.class)
                || !AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class)))
                && getClass().isAnnotationPresent(Configurable.class)
                && AbstractDependencyInjectionAspect.ajc$if$6f1(configurablePoint)) {
            AnnotationBeanConfigurerAspect.aspectOf()
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(point)) {
            AnnotationBeanConfigurerAspect.aspectOf()
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    @Override
    public void start(LongJobVO job, ReturnValueCompletion<APIEvent> completion) {
        // The join point records this instance and both arguments for the advice, and the closure
        // carries the same values to start_aroundBody0.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, job, completion);
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new StartDataProtectionLongJob$AjcClosure1(new Object[]{this, job, completion, point}), point);
    }

    @Override
    public Class getAuditType() {
        return EncryptionIntegrityVO.class;
    }

    static final void start_aroundBody0(StartDataProtectionLongJob longJob, LongJobVO job,
            ReturnValueCompletion completion, JoinPoint point) {
        // The stored job data must be the JSON form of StartDataProtectionMsg, since this rebuilt
        // message is what gets sent.
        StartDataProtectionMsg startDataProtectionMsg = JSONObjectUtil.toObject(job.getJobData(), StartDataProtectionMsg.class);
        // Routing has to be set on the message before the send below, which delivers it to that
        // target.
        longJob.bus.makeTargetServiceIdByResourceUuid(startDataProtectionMsg, "crypto", startDataProtectionMsg.getEncryptType());
        // start returns right after sending; the job finishes only when the callback later
        // succeeds or fails the completion. The callback's AsyncBackup array is empty.
        longJob.bus.send(startDataProtectionMsg,
                new StartDataProtectionLongJob$1(longJob, completion, new AsyncBackup[0], completion));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("StartDataProtectionLongJob.java", StartDataProtectionLongJob.class);
        ajc$tjp_0 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "org.springframework.beans.factory.aspectj.ConfigurableObject", "", "",
                ""), 29);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "start", "org.fenlario.crypto.datacrypto.StartDataProtectionLongJob",
                "org.fenlario.header.longjob.LongJobVO:org.fenlario.header.core.ReturnValueCompletion", "job:completion",
                "", "void"), 34);
        ajc$tjp_2 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "org.fenlario.crypto.datacrypto.StartDataProtectionLongJob", "", "", ""),
                29);
    }
}
