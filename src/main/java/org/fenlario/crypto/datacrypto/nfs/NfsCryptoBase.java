/*
 * NFS primary storage that answers GetImageHashValueMsg by passing it to a KVM backend on a
 * connected host. It sends every other message to the bus as unknown. Static join point
 * descriptors built at class load feed two advices: the constructor's dependency-injection check,
 * and LogSafeAspect's around advice on handle. The handle method packs storage, message and join
 * point into a HandleClosure. That closure lets the advice run handleBody, which picks the host
 * and gives the backend a HashValueCompletion that later replies on this storage's bus.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.Message;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.primary.nfs.NfsPrimaryStorage;

public class NfsCryptoBase extends NfsPrimaryStorage {
    private static JoinPoint.StaticPart handleStaticPart;
    private static JoinPoint.StaticPart initStaticPart;

    static {
        // Runs once at class load, before any constructor or handle call reads these static parts.
        initStaticParts();
    }

    public NfsCryptoBase(PrimaryStorageVO self) {
        super(self);
        // Spring dependency injection for a non-@Configurable subclass of a configurable base
        JoinPoint point = Factory.makeJP(initStaticPart, this, this, self);
        // Injection happens only when the runtime class lacks @Configurable and the join point
        // test passes. With &&, the join point test is skipped when the class is annotated.
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(point)) {
            AnnotationBeanConfigurerAspect.aspectOf()
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    private NfsCryptoKvmBackend getHypervisorBackend() {
        // Builds a fresh backend from the inventory at call time; no backend is kept between
        // requests.
        return new NfsCryptoKvmBackend(getSelfInventory());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof GetImageHashValueMsg) {
            handle((GetImageHashValueMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    // Runs the handler body under LogSafeAspect's around advice
    private void handle(GetImageHashValueMsg msg) {
        JoinPoint point = Factory.makeJP(handleStaticPart, this, this, msg);
        LogSafeAspect aspect = LogSafeAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = this;
        state[1] = msg;
        state[2] = point;
        aspect.ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(new HandleClosure(state), point);
    }

    static final void handleBody(NfsCryptoBase self, GetImageHashValueMsg msg, JoinPoint point) {
        // Uses the first host in the returned list. If no host is connected, List.get(0) throws
        // IndexOutOfBoundsException before the backend is reached.
        final String hostUuid = self.factory.getConnectedHostForOperation(self.getSelfInventory()).get(0).getUuid();

        NfsCryptoKvmBackend bkd = self.getHypervisorBackend();
        // The message fills both the AsyncBackup slot and the request slot that the completion
        // later replies to.
        bkd.handle(msg, hostUuid, new HashValueCompletion(self, msg, msg));
    }

    private static void initStaticParts() {
        Factory jpFactory = new Factory("NfsCryptoBase.java", NfsCryptoBase.class);
        handleStaticPart = jpFactory.makeSJP("method-execution",
                jpFactory.makeMethodSig("2", "handle", "org.fenlario.crypto.datacrypto.nfs.NfsCryptoBase",
                "org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg", "msg", "", "void"), 33);
        initStaticPart = jpFactory.makeSJP("initialization",
                jpFactory.makeConstructorSig("1", "org.fenlario.crypto.datacrypto.nfs.NfsCryptoBase",
                "org.fenlario.header.storage.primary.PrimaryStorageVO", "self", ""), 16);
    }
}
