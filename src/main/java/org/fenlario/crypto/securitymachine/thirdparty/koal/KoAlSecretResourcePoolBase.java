/*
 * Manages one KoAl secret resource pool. It passes messages to the generic pool base, checks
 * liveness by encrypting a fixed probe value at the service's encrypt endpoint, and merges
 * KoAl-specific fields into updates. AspectJ plumbing gives the instance Spring injection even
 * though it is created with new. It also routes the token and heartbeat hooks through
 * AsyncSafeAspect via the two closure classes, which call back into the static body methods. The
 * static join-point parts are built in the static initializer, before any constructor or hook can
 * use them.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.fenlario.core.CoreGlobalProperty;
import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateKoAlSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.crypto.securitymachine.mockclient.MockSecurityMachineClientGlobalProperty;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

public class KoAlSecretResourcePoolBase extends SecretResourcePoolBase implements SecretResourcePool {
    /**
     * Filled by the dependency-injection step in the constructor; heartbeatDetectHookBody reads it
     * through its base argument.
     */
    @Autowired
    private RESTFacade restf;

    // AspectJ join points for the async-safe methods and the dependency-injected constructor
    private static JoinPoint.StaticPart setTokenJoinPoint;
    private static JoinPoint.StaticPart heartbeatJoinPoint;
    private static JoinPoint.StaticPart constructorJoinPoint;

    static {
        // Must run before any instance exists, because the constructor and both hooks pass these
        // static parts to Factory.makeJP.
        initJoinPoints();
    }

    protected KoAlSecretResourcePoolBase(SecretResourcePoolVO self) {
        super(self);
        // let Spring inject dependencies into this non-bean instance
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this, self);
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(point)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    @Override
    protected void setTokenForSecretResourcePool(APISetSecurityMachineKeyMsg msg, ReturnValueCompletion<List<SecurityMachineInventory>> completion) {
        // Packs receiver, arguments and join point into a state array whose positions
        // KoAlSecretResourcePoolBase$AjcClosure1 casts back, so the order must match on both
        // sides.
        JoinPoint point = Factory.makeJP(setTokenJoinPoint, this, this, msg, completion);
        Object[] state = new Object[]{this, msg, completion, point};
        // run the body through the async-safe aspect
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new KoAlSecretResourcePoolBase$AjcClosure1(state), point);
    }

    static final void setTokenForSecretResourcePoolBody(KoAlSecretResourcePoolBase base, APISetSecurityMachineKeyMsg msg, ReturnValueCompletion completion, JoinPoint point) {
        // Reports success with an empty list, so setting a key on a KoAl pool returns no security
        // machine inventories.
        completion.success(new ArrayList<>());
    }

    @Override
    protected void heartbeatDetectHook(Completion completion) {
        JoinPoint point = Factory.makeJP(heartbeatJoinPoint, this, this, completion);
        // The order (this, completion, point) must match the indexes
        // KoAlSecretResourcePoolBase$AjcClosure3 reads.
        Object[] state = new Object[]{this, completion, point};
        // run the body through the async-safe aspect
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new KoAlSecretResourcePoolBase$AjcClosure3(state), point);
    }

    static final void heartbeatDetectHookBody(KoAlSecretResourcePoolBase base, Completion completion, JoinPoint point) {
        String url = String.format(
                !CoreGlobalProperty.UNIT_TEST_ON && !MockSecurityMachineClientGlobalProperty.ENABLE_MOCK ? "https://%s:%s%s" : "http://%s:%s%s",
                base.getSelf().getManagementIp(), base.getSelf().getPort(), "/data/api/enc");

        KoAlSecretResourcePoolConstant.KoAlConfigData cmd = new KoAlSecretResourcePoolConstant.KoAlConfigData();
        KoAlSecretResourcePoolConstant.KoAlConfig configData = new KoAlSecretResourcePoolConstant.KoAlConfig();
        configData.id = base.getSelf().getSecretKey();
        // Encrypts a fixed probe string; the ciphertext is discarded and only the success flag
        // counts.
        configData.values = Arrays.asList("secretResourcePool");
        cmd.configs = Arrays.asList(configData);
        KoAlSecretResourcePoolConstant.KoAlServerRsp rsp = base.restf.syncJsonPost(url, cmd, KoAlSecretResourcePoolConstant.KoAlServerRsp.class);
        // A failed reply fails the completion with the service code and text, and returns before
        // success can be reported.
        if (!rsp.success) {
            completion.fail(Platform.operr("failed to detect heartbeat, code: %s, detail: %s", rsp.code, rsp.text));
            return;
        }
        completion.success();
    }

    @Override
    protected void handleApiMessage(APIMessage msg) {
        super.handleApiMessage(msg);
    }

    @Override
    protected void handleLocalMessage(Message msg) {
        super.handleLocalMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // Splits API and local messages; both overrides above only call the parent, so the actual
        // handling lives in the generic pool base.
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }

    private KoAlSecretResourcePoolVO getSelf() {
        // The cast holds only when the pool was built from a KoAlSecretResourcePoolVO; otherwise
        // it throws ClassCastException.
        return (KoAlSecretResourcePoolVO) self;
    }

    @Override
    protected SecretResourcePoolInventory getSelfInventory() {
        return KoAlSecretResourcePoolInventory.valueOf(getSelf());
    }

    @Override
    protected SecretResourcePoolVO updateSecretResourcePool(APIUpdateSecretResourcePoolMsg msg) {
        // Non-KoAl update messages get only the generic update.
        if (!(msg instanceof APIUpdateKoAlSecretResourcePoolMsg)) {
            return super.updateSecretResourcePool(msg);
        }
        KoAlSecretResourcePoolVO vo = (KoAlSecretResourcePoolVO) super.updateSecretResourcePool(msg);
        // A null from the parent falls back to the loaded record, so the KoAl fields are still
        // applied.
        vo = vo == null ? getSelf() : vo;
        APIUpdateKoAlSecretResourcePoolMsg umsg = (APIUpdateKoAlSecretResourcePoolMsg) msg;
        // Each KoAl field is replaced only when given and null keeps the stored value; for
        // example, a request with only a port changes just the port.
        if (umsg.getManagementIp() != null) {
            vo.setManagementIp(umsg.getManagementIp());
        }
        if (umsg.getPort() != null) {
            vo.setPort(umsg.getPort());
        }
        if (umsg.getSecretKey() != null) {
            vo.setSecretKey(umsg.getSecretKey());
        }
        return vo;
    }

    private static void initJoinPoints() {
        // Describes the three advised sites by kind, name, declaring type, parameter types and
        // names; these static parts feed the join points made on each call.
        Factory factory = new Factory("KoAlSecretResourcePoolBase.java", KoAlSecretResourcePoolBase.class);
        setTokenJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "setTokenForSecretResourcePool",
                        "org.fenlario.crypto.securitymachine.thirdparty.koal.KoAlSecretResourcePoolBase",
                        "org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg:org.fenlario.header.core.ReturnValueCompletion",
                        "msg:completion", "", "void"), 39);
        heartbeatJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "heartbeatDetectHook",
                        "org.fenlario.crypto.securitymachine.thirdparty.koal.KoAlSecretResourcePoolBase",
                        "org.fenlario.header.core.Completion", "completion", "", "void"), 86);
        constructorJoinPoint = factory.makeSJP("initialization",
                factory.makeConstructorSig("4",
                        "org.fenlario.crypto.securitymachine.thirdparty.koal.KoAlSecretResourcePoolBase",
                        "org.fenlario.header.securitymachine.SecretResourcePoolVO", "self", ""), 34);
    }
}
