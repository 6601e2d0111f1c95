/*
 * Ceph primary storage variant for the crypto module that answers image hash requests and hands
 * every other message to the bus as unknown. handle wraps its body in a closure run by the
 * log-safe around advice, and that body replies over the inherited bus. The constructor adds
 * Spring configurable injection after the superclass has been built.
 */
package org.fenlario.crypto.datacrypto.ceph;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.message.Message;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.ceph.primary.CephPrimaryStorageBase;

public class CephCryptoBase extends CephPrimaryStorageBase {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    public CephCryptoBase(PrimaryStorageVO self) {
        super(self);
        // woven @Configurable dependency injection
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, self);
        // Injection runs only after super(self) has returned, so fields it fills are not yet set
        // while the superclass constructor runs.
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(point)) {
            AnnotationBeanConfigurerAspect.aspectOf()
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // No message reaches the superclass's handleMessage. Every other type, including ordinary
        // primary storage messages, goes to dealWithUnknownMessage.
        if (msg instanceof GetImageHashValueMsg) {
            handle((GetImageHashValueMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private void handle(GetImageHashValueMsg msg) {
        // The join point carries this instance and the message, so the advice sees both the
        // receiver and the argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(
                new CephCryptoBase$AjcClosure1(new Object[]{this, msg, point}), point);
    }

    // the install path is reported as the hash value
    static final void handle_aroundBody0(CephCryptoBase base, GetImageHashValueMsg msg, JoinPoint point) {
        // Nothing is read from Ceph. The reply is built from the request alone and sent before
        // handle returns.
        GetImageHashValueReply reply = new GetImageHashValueReply();
        reply.setHashValue(msg.getInstallPath());
        base.bus.reply(msg, reply);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CephCryptoBase.java", CephCryptoBase.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.datacrypto.ceph.CephCryptoBase",
                "org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg", "msg", "", "void"), 27);
        ajc$tjp_1 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "org.fenlario.crypto.datacrypto.ceph.CephCryptoBase",
                "org.fenlario.header.storage.primary.PrimaryStorageVO", "self", ""), 14);
    }
}
