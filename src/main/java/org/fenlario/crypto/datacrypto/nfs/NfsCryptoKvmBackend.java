/*
 * Answers GetImageHashValueMsg for NFS primary storage on KVM. It asks the given host, over the
 * asynchronous HTTP call inherited from NfsPrimaryStorageKVMBackend, to hash the qcow2 file at the
 * message's install path. handle wraps its body in AsyncSafeAspect's around advice. The body
 * builds the command from the message, the host uuid and selfInventory, then hands the response to
 * NfsCryptoKvmBackend$1, which fills the reply and completes the caller. The join point
 * descriptions used by handle and the constructor are built once in the static initializer.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.storage.primary.PrimaryStorageInventory;
import org.fenlario.storage.primary.nfs.NfsPrimaryStorageKVMBackend;
import org.fenlario.storage.primary.nfs.NfsPrimaryStorageKVMBackendCommands;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

/**
 * Spring injects dependencies into each instance by type, and because preConstruction is set it
 * does so before the constructor body runs.
 */
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class NfsCryptoKvmBackend extends NfsPrimaryStorageKVMBackend implements NfsCryptoHypervisorBackend,
        ConfigurableObject {
    /**
     * Join point descriptions for the ConfigurableObject initialization, handle's execution and
     * this constructor, in that order. All three are assigned by ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        // Runs before the logger is initialized, so the join point descriptions exist before any
        // instance or call can need them.
        ajc$preClinit();
    }

    private static final CLogger logger = Utils.getLogger(NfsCryptoKvmBackend.class);

    /**
     * Inventory of the primary storage this backend serves. Its uuid goes into every hash command,
     * and it is passed along with each HTTP call.
     */
    protected PrimaryStorageInventory selfInventory;

    public NfsCryptoKvmBackend(PrimaryStorageInventory selfInventory) {
        // point describes this constructor with its selfInventory argument, while point1 describes
        // the ConfigurableObject initialization.
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, selfInventory);
        JoinPoint point1 = Factory.makeJP(ajc$tjp_0, this, this);
        // Spring @Configurable pre-construction dependency injection
        if (this != null && getClass().isAnnotationPresent(Configurable.class)
                && AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$before$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$1$e854fa65(this);
        }
        // This after-returning injection can run only when the pre-construction branch above did
        // not, because its first clause is that branch's condition negated.
        if ((this == null || !getClass().isAnnotationPresent(Configurable.class)
                || !AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class)))
                && this != null
                && getClass().isAnnotationPresent(Configurable.class)
                && AbstractDependencyInjectionAspect.ajc$if$6f1(point1)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
        // Assigned between the injection checks, so the hooks above run before it is set and the
        // check below runs after.
        this.selfInventory = selfInventory;
        // Repeats the after-returning check against this constructor's own join point, now that
        // selfInventory is set.
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(point)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    /**
     * Callers get the reply only through completion. The method itself returns nothing and only
     * hands the body to the async-safe advice.
     */
    @Override
    public void handle(GetImageHashValueMsg msg, String hostUuid, ReturnValueCompletion<GetImageHashValueReply> completion) {
        // the body runs inside AsyncSafeAspect
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{msg, hostUuid, completion});
        // The closure carries this, the three arguments and the join point, and handle_aroundBody0
        // reads them back in the same order.
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new NfsCryptoKvmBackend$AjcClosure1(new Object[]{this, msg, hostUuid, completion, point}), point);
    }

    /**
     * Each call builds a fresh reply, so the reply filled by the callback belongs to this request
     * alone.
     */
    static final void handle_aroundBody0(NfsCryptoKvmBackend ajc$this, GetImageHashValueMsg msg, String hostUuid,
            ReturnValueCompletion completion, JoinPoint point) {
        GetImageHashValueReply reply = new GetImageHashValueReply();

        NfsPrimaryStorageKVMBackendCommands.GetQcow2HashValueCmd cmd = new NfsPrimaryStorageKVMBackendCommands.GetQcow2HashValueCmd();
        // The command tells the host which qcow2 file to hash, which host runs it and which
        // primary storage it belongs to.
        cmd.setInstallPath(msg.getInstallPath());
        cmd.setHostUuid(hostUuid);
        cmd.setUuid(ajc$this.selfInventory.getUuid());

        // The callback gets completion both as its async backup and as the completion to answer,
        // plus an empty backup array and the new reply.
        ajc$this.asyncHttpCall("/nfsprimarystorage/getqcow2hash", hostUuid, cmd,
                NfsPrimaryStorageKVMBackendCommands.GetQcow2HashValueRsp.class, ajc$this.selfInventory,
                new NfsCryptoKvmBackend$1(ajc$this, completion, new AsyncBackup[0], reply, completion));
    }

    /**
     * Each makeSJP call records a join point kind and a signature, which makeJP later pairs with a
     * target and arguments.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("NfsCryptoKvmBackend.java", NfsCryptoKvmBackend.class);
        ajc$tjp_0 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "org.springframework.beans.factory.aspectj.ConfigurableObject", "", "",
                        ""), 24);
        // Describes handle with its three parameter types and names, matching the object array
        // built in handle.
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "handle", "org.fenlario.crypto.datacrypto.nfs.NfsCryptoKvmBackend",
                        "org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg:java.lang.String:org.fenlario.header.core.ReturnValueCompletion",
                        "msg:hostUuid:completion", "", "void"), 29);
        ajc$tjp_2 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "org.fenlario.crypto.datacrypto.nfs.NfsCryptoKvmBackend",
                        "org.fenlario.header.storage.primary.PrimaryStorageInventory", "selfInventory", ""), 24);
    }
}
