/*
 * Routes each bus message by type. API messages go through one instanceof chain, health checks and
 * root-key syncs through another, and any other type goes back to the bus. Every handler builds a
 * join point from its handleJps slot, and its body hands the real work to thdf.chainSubmit under a
 * signature string, so tasks sharing a signature run one after another. The factories map, filled
 * once in start(), supplies the per-type factory or backend for create, update, health and rekey
 * work. After an NKP create or restore its root key is pushed to every other management node, with
 * one background retry per failed node and a resend when a node joins.
 */
package org.fenlario.crypto.keyprovider;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.MessageSafeAspect;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.MessageSafe;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.thread.AsyncThread;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.crypto.keyprovider.api.APICreateKeyProviderMsg;
import org.fenlario.crypto.keyprovider.api.APIDeleteKeyProviderEvent;
import org.fenlario.crypto.keyprovider.api.APIDeleteKeyProviderMsg;
import org.fenlario.crypto.keyprovider.api.APIRekeyKeyProviderRefsEvent;
import org.fenlario.crypto.keyprovider.api.APIRekeyKeyProviderRefsMsg;
import org.fenlario.crypto.keyprovider.kms.KmsClient;
import org.fenlario.crypto.keyprovider.kms.KmsKeyProviderFactory;
import org.fenlario.crypto.keyprovider.kms.api.APICreateKmsEvent;
import org.fenlario.crypto.keyprovider.kms.api.APICreateKmsMsg;
import org.fenlario.crypto.keyprovider.kms.api.APIGetKmsServerCertFromKmsMsg;
import org.fenlario.crypto.keyprovider.kms.api.APIGetKmsServerCertFromKmsReply;
import org.fenlario.crypto.keyprovider.kms.api.APIUpdateKmsEvent;
import org.fenlario.crypto.keyprovider.kms.api.APIUpdateKmsMsg;
import org.fenlario.crypto.keyprovider.kms.api.APIUploadKmsClientCsrEvent;
import org.fenlario.crypto.keyprovider.kms.api.APIUploadKmsClientCsrMsg;
import org.fenlario.crypto.keyprovider.kms.api.APIUploadKmsClientIdentityEvent;
import org.fenlario.crypto.keyprovider.kms.api.APIUploadKmsClientIdentityMsg;
import org.fenlario.crypto.keyprovider.kms.api.APIUploadKmsClientSignedCertEvent;
import org.fenlario.crypto.keyprovider.kms.api.APIUploadKmsClientSignedCertMsg;
import org.fenlario.crypto.keyprovider.kms.api.APIUploadKmsServerCertEvent;
import org.fenlario.crypto.keyprovider.kms.api.APIUploadKmsServerCertMsg;
import org.fenlario.crypto.keyprovider.nkp.NkpKeyProviderFactory;
import org.fenlario.crypto.keyprovider.nkp.api.APIBackupNkpEvent;
import org.fenlario.crypto.keyprovider.nkp.api.APIBackupNkpMsg;
import org.fenlario.crypto.keyprovider.nkp.api.APICreateNkpEvent;
import org.fenlario.crypto.keyprovider.nkp.api.APICreateNkpMsg;
import org.fenlario.crypto.keyprovider.nkp.api.APIParseNkpRestoreMsg;
import org.fenlario.crypto.keyprovider.nkp.api.APIParseNkpRestoreReply;
import org.fenlario.crypto.keyprovider.nkp.api.APIRestoreNkpEvent;
import org.fenlario.crypto.keyprovider.nkp.api.APIRestoreNkpMsg;
import org.fenlario.crypto.keyprovider.nkp.api.APIUpdateNkpEvent;
import org.fenlario.crypto.keyprovider.nkp.api.APIUpdateNkpMsg;
import org.fenlario.header.AbstractService;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO_;
import org.fenlario.header.keyprovider.KeyProviderInventory;
import org.fenlario.header.keyprovider.KeyProviderType;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.keyprovider.KmsIdentityVO;
import org.fenlario.header.keyprovider.KmsIdentityVO_;
import org.fenlario.header.keyprovider.KmsVO;
import org.fenlario.header.keyprovider.NkpVO;
import org.fenlario.header.managementnode.ManagementNodeChangeListener;
import org.fenlario.header.managementnode.ManagementNodeInventory;
import org.fenlario.header.managementnode.ManagementNodeVO;
import org.fenlario.header.managementnode.ManagementNodeVO_;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import static org.fenlario.core.Platform.operr;

/**
 * The "keyProvider" service: creates, changes and deletes KMS and NKP key providers, answers their
 * health checks and hands NKP root keys to the other management nodes. Each handler body runs
 * through LogSafeAspect with its own join point and does its work in a chain task queued per
 * provider, which publishes the event ($1) or sends the reply ($2).
 */
public class KeyProviderManagerImpl extends AbstractService implements KeyProviderManager, ManagementNodeChangeListener {
    private static final CLogger logger = Utils.getLogger(KeyProviderManagerImpl.class);
    /**
     * Also the service name targeted on peer nodes by syncNkpRootKey, so each node's instance must
     * register under the same name.
     */
    private static final String SERVICE_ID = "keyProvider";

    @Autowired
    CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private ThreadFacade thdf;
    @Autowired
    private PluginRegistry pluginRgty;

    /**
     * Keyed by provider type and written only in start(), then only read, without locking. The
     * registered object decides whether the casts in kmsFactory, nkpFactory and
     * getKeyProviderBackend succeed.
     */
    private final Map<KeyProviderType, KeyProviderFactory> factories = new HashMap<>();

    /**
     * HANDLED[i] is the message class of handle_aroundBody(2 * i); handleJps[i] is its static join
     * point part.
     */
    private static final Class<?>[] HANDLED = {
            APICreateKmsMsg.class, APICreateNkpMsg.class, APIUpdateKmsMsg.class, APIUploadKmsClientIdentityMsg.class,
            APIUploadKmsClientCsrMsg.class, APIUploadKmsClientSignedCertMsg.class, APIUploadKmsServerCertMsg.class,
            APIGetKmsServerCertFromKmsMsg.class, APIUpdateNkpMsg.class, APIDeleteKeyProviderMsg.class, APIBackupNkpMsg.class,
            APIParseNkpRestoreMsg.class, APIRestoreNkpMsg.class, TriggerKeyProviderHealthCheckMsg.class,
            APIRekeyKeyProviderRefsMsg.class, SyncNkpRootKeyMsg.class
    };
    /**
     * Static part for handleMessage itself, built in initJoinPoints and used only when dispatch
     * throws.
     */
    private static JoinPoint.StaticPart handleMessageJp;
    /**
     * Sized from HANDLED, so a new handler needs its message class added to HANDLED at the same
     * index its handle method reads from handleJps.
     */
    private static final JoinPoint.StaticPart[] handleJps = new JoinPoint.StaticPart[HANDLED.length];

    static {
        // Static initializers run in textual order, so this runs after HANDLED and handleJps
        // exist. Moved above them, it would read a null HANDLED.
        initJoinPoints();
    }

    @MessageSafe
    @Override
    public void handleMessage(Message msg) {
        // Built on every call from the static part, this object and msg, and used only if dispatch
        // throws.
        JoinPoint point = Factory.makeJP(handleMessageJp, this, this, msg);
        try {
            if (msg instanceof APIMessage) {
                handleApiMessage((APIMessage) msg);
            } else {
                handleLocalMessage(msg);
            }
        } catch (Throwable e) {
            // Lets MessageSafeAspect's after-throwing advice see the failure, then rethrows so the
            // caller still gets it. Since Throwable is caught, Errors take this path too.
            MessageSafeAspect.aspectOf().ajc$afterThrowing$org_fenlario_core_aspect_MessageSafeAspect$1$d1187bdd(e, point);
            throw e;
        }
    }

    /**
     * The first matching branch wins, so a subclass message is taken by whichever branch for its
     * type or a supertype comes first.
     */
    private void handleApiMessage(APIMessage msg) {
        if (msg instanceof APICreateKmsMsg) {
            handle((APICreateKmsMsg) msg);
        } else if (msg instanceof APICreateNkpMsg) {
            handle((APICreateNkpMsg) msg);
        } else if (msg instanceof APIUpdateKmsMsg) {
            handle((APIUpdateKmsMsg) msg);
        } else if (msg instanceof APIUploadKmsClientIdentityMsg) {
            handle((APIUploadKmsClientIdentityMsg) msg);
        } else if (msg instanceof APIUploadKmsClientCsrMsg) {
            handle((APIUploadKmsClientCsrMsg) msg);
        } else if (msg instanceof APIUploadKmsClientSignedCertMsg) {
            handle((APIUploadKmsClientSignedCertMsg) msg);
        } else if (msg instanceof APIUploadKmsServerCertMsg) {
            handle((APIUploadKmsServerCertMsg) msg);
        } else if (msg instanceof APIGetKmsServerCertFromKmsMsg) {
            handle((APIGetKmsServerCertFromKmsMsg) msg);
        } else if (msg instanceof APIUpdateNkpMsg) {
            handle((APIUpdateNkpMsg) msg);
        } else if (msg instanceof APIDeleteKeyProviderMsg) {
            handle((APIDeleteKeyProviderMsg) msg);
        } else if (msg instanceof APIBackupNkpMsg) {
            handle((APIBackupNkpMsg) msg);
        } else if (msg instanceof APIParseNkpRestoreMsg) {
            handle((APIParseNkpRestoreMsg) msg);
        } else if (msg instanceof APIRestoreNkpMsg) {
            handle((APIRestoreNkpMsg) msg);
        } else if (msg instanceof APIRekeyKeyProviderRefsMsg) {
            handle((APIRekeyKeyProviderRefsMsg) msg);
        } else {
            // Any API type without a branch here, including a newly added message class, goes back
            // to the bus as unknown.
            bus.dealWithUnknownMessage(msg);
        }
    }

    private void handleLocalMessage(Message msg) {
        if (msg instanceof TriggerKeyProviderHealthCheckMsg) {
            handle((TriggerKeyProviderHealthCheckMsg) msg);
        } else if (msg instanceof SyncNkpRootKeyMsg) {
            handle((SyncNkpRootKeyMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    /**
     * Runs the closure under LogSafeAspect's around advice with the given join point; every handle
     * overload goes through here.
     */
    private void logSafe(AroundClosure closure, JoinPoint point) {
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(closure, point);
    }

    /**
     * Every handle overload has this shape: a join point from its own handleJps slot, then a
     * closure holding this, msg and that point.
     */
    private void handle(APICreateKmsMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[0], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure1(new Object[]{this, msg, point}), point);
    }

    /**
     * The uuid is made before queueing, so the chain signature and the new row share it, and a
     * create never waits behind another provider's tasks.
     */
    static final void handle_aroundBody0(KeyProviderManagerImpl self, APICreateKmsMsg msg, JoinPoint point) {
        APICreateKmsEvent event = new APICreateKmsEvent(msg.getId());
        String uuid = Platform.getUuid();
        // The inventory is set on the event inside the task, so the event carries it only once the
        // task has run.
        self.submitApi(msg, event, syncSignature(uuid), () -> event.setInventory(self.create(uuid, KeyProviderType.KMS, msg)));
    }

    private void handle(APICreateNkpMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[1], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure3(new Object[]{this, msg, point}), point);
    }

    /**
     * Root keys go to peers in the same task, after the row exists. Each peer is either reached or
     * handed to a background retry before the task ends.
     */
    static final void handle_aroundBody2(KeyProviderManagerImpl self, APICreateNkpMsg msg, JoinPoint point) {
        APICreateNkpEvent event = new APICreateNkpEvent(msg.getId());
        String uuid = Platform.getUuid();
        self.submitApi(msg, event, syncSignature(uuid), () -> {
            event.setInventory(self.create(uuid, KeyProviderType.NKP, msg));
            self.syncNkpRootKeyToPeers(uuid, msg.getName());
        });
    }

    private void handle(APIUpdateKmsMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[2], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure5(new Object[]{this, msg, point}), point);
    }

    static final void handle_aroundBody4(KeyProviderManagerImpl self, APIUpdateKmsMsg msg, JoinPoint point) {
        APIUpdateKmsEvent event = new APIUpdateKmsEvent(msg.getId());
        // update() fails through findProvider when the row is missing, before the factory sees the
        // message.
        self.submitApi(msg, event, syncSignature(msg.getKeyProviderUuid()), () -> event.setInventory(self.update(msg.getUuid(), KmsVO.class, msg)));
    }

    private void handle(APIUploadKmsClientIdentityMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[3], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure7(new Object[]{this, msg, point}), point);
    }

    static final void handle_aroundBody6(KeyProviderManagerImpl self, APIUploadKmsClientIdentityMsg msg, JoinPoint point) {
        APIUploadKmsClientIdentityEvent event = new APIUploadKmsClientIdentityEvent(msg.getId());
        self.submitApi(msg, event, syncSignature(msg.getKeyProviderUuid()), () -> {
            // The KMS factory stores the uploaded identity first, then refreshKms probes the
            // server, so the returned inventory shows the state after the change.
            self.kmsFactory().uploadClientIdentity(self.findProvider(msg.getUuid(), KmsVO.class), msg.getIdentityType(),
                    msg.getClientCertPem(), msg.getClientKeyPem());
            event.setInventory(self.refreshKms(msg.getUuid()));
        });
    }

    private void handle(APIUploadKmsClientCsrMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[4], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure9(new Object[]{this, msg, point}), point);
    }

    static final void handle_aroundBody8(KeyProviderManagerImpl self, APIUploadKmsClientCsrMsg msg, JoinPoint point) {
        APIUploadKmsClientCsrEvent event = new APIUploadKmsClientCsrEvent(msg.getId());
        // The CSR text is built by the KMS factory for the given identity type; this handler
        // writes no rows itself.
        self.submitApi(msg, event, syncSignature(msg.getKeyProviderUuid()), () -> event.setCsrPem(
                self.kmsFactory().createClientCsr(self.findProvider(msg.getUuid(), KmsVO.class), msg.getIdentityType())));
    }

    private void handle(APIUploadKmsClientSignedCertMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[5], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure11(new Object[]{this, msg, point}), point);
    }

    static final void handle_aroundBody10(KeyProviderManagerImpl self, APIUploadKmsClientSignedCertMsg msg, JoinPoint point) {
        APIUploadKmsClientSignedCertEvent event = new APIUploadKmsClientSignedCertEvent(msg.getId());
        self.submitApi(msg, event, syncSignature(msg.getKeyProviderUuid()), () -> {
            // Same order as the identity upload: store the signed certificate, then reprobe
            // through refreshKms.
            self.kmsFactory().uploadClientSignedCert(self.findProvider(msg.getUuid(), KmsVO.class), msg.getIdentityType(), msg.getClientCertPem());
            event.setInventory(self.refreshKms(msg.getUuid()));
        });
    }

    private void handle(APIUploadKmsServerCertMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[6], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure13(new Object[]{this, msg, point}), point);
    }

    static final void handle_aroundBody12(KeyProviderManagerImpl self, APIUploadKmsServerCertMsg msg, JoinPoint point) {
        APIUploadKmsServerCertEvent event = new APIUploadKmsServerCertEvent(msg.getId());
        self.submitApi(msg, event, syncSignature(msg.getKeyProviderUuid()), () -> {
            // Stores the administrator's server certificate, then reprobes the KMS through
            // refreshKms.
            self.kmsFactory().uploadServerCert(self.findProvider(msg.getUuid(), KmsVO.class), msg.getServerCertPem());
            event.setInventory(self.refreshKms(msg.getUuid()));
        });
    }

    private void handle(APIGetKmsServerCertFromKmsMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[7], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure15(new Object[]{this, msg, point}), point);
    }

    /**
     * Answers the certificate the KMS presents, for the administrator to check and upload; it is
     * not trusted by this call.
     */
    static final void handle_aroundBody14(KeyProviderManagerImpl self, APIGetKmsServerCertFromKmsMsg msg, JoinPoint point) {
        APIGetKmsServerCertFromKmsReply reply = new APIGetKmsServerCertFromKmsReply();
        // Uses submitLocal, so the result goes back as a reply rather than being published as an
        // event.
        self.submitLocal(msg, reply, syncSignature(msg.getKeyProviderUuid()), () -> {
            KmsVO kms = self.findProvider(msg.getUuid(), KmsVO.class);
            X509Certificate cert = KmsClient.fetchServerCertificate(kms.getHostname(), kms.getPort());
            try {
                // getEncoded gives the DER bytes, which toPem wraps under the CERTIFICATE label.
                // An encoding failure becomes an OperationFailureException that ends the task
                // body.
                reply.setServerCertPem(KmsClient.toPem("CERTIFICATE", cert.getEncoded()));
            } catch (CertificateEncodingException e) {
                throw new OperationFailureException(operr("cannot encode the KMS certificate: %s", e.getMessage()));
            }
        });
    }

    private void handle(APIUpdateNkpMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[8], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure17(new Object[]{this, msg, point}), point);
    }

    static final void handle_aroundBody16(KeyProviderManagerImpl self, APIUpdateNkpMsg msg, JoinPoint point) {
        APIUpdateNkpEvent event = new APIUpdateNkpEvent(msg.getId());
        self.submitApi(msg, event, syncSignature(msg.getKeyProviderUuid()), () -> event.setInventory(self.update(msg.getUuid(), NkpVO.class, msg)));
    }

    private void handle(APIDeleteKeyProviderMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[9], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure19(new Object[]{this, msg, point}), point);
    }

    /**
     * Refused while the provider is the default one or any resource key still refers to it.
     */
    static final void handle_aroundBody18(KeyProviderManagerImpl self, APIDeleteKeyProviderMsg msg, JoinPoint point) {
        APIDeleteKeyProviderEvent event = new APIDeleteKeyProviderEvent(msg.getId());
        self.submitApi(msg, event, syncSignature(msg.getKeyProviderUuid()), () -> {
            KeyProviderVO vo = self.findProvider(msg.getUuid(), KeyProviderVO.class);
            // Both checks run inside the provider's chain task, so they can't interleave with
            // other tasks this service queues under the same signature.
            if (KeyProviderHealthScope.isDefaultProvider(vo.getUuid())) {
                throw new OperationFailureException(operr("key provider[uuid:%s] is the default key provider", vo.getUuid()));
            }
            if (KeyProviderHealthScope.hasResourceRef(vo.getUuid())) {
                throw new OperationFailureException(operr("key provider[uuid:%s] is still used by encrypted resources", vo.getUuid()));
            }
            // KMS identities are deleted first, then the provider row, and for an NKP its root key
            // last. The identity delete also runs for NKP providers, where it removes whatever
            // rows carry that uuid.
            SQL.New(KmsIdentityVO.class).eq(KmsIdentityVO_.kmsUuid, vo.getUuid()).delete();
            self.dbf.remove(vo);
            if (vo instanceof NkpVO) {
                self.nkpFactory().removeRootKey(vo.getUuid());
            }
        });
    }

    private void handle(APIBackupNkpMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[10], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure21(new Object[]{this, msg, point}), point);
    }

    static final void handle_aroundBody20(KeyProviderManagerImpl self, APIBackupNkpMsg msg, JoinPoint point) {
        APIBackupNkpEvent event = new APIBackupNkpEvent(msg.getId());
        // The backup is taken from the provider found as NkpVO and attached to the event as
        // returned.
        self.submitApi(msg, event, syncSignature(msg.getKeyProviderUuid()), () -> event.setBackup(
                self.nkpFactory().backup(self.findProvider(msg.getUuid(), NkpVO.class))));
    }

    private void handle(APIParseNkpRestoreMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[11], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure23(new Object[]{this, msg, point}), point);
    }

    static final void handle_aroundBody22(KeyProviderManagerImpl self, APIParseNkpRestoreMsg msg, JoinPoint point) {
        APIParseNkpRestoreReply reply = new APIParseNkpRestoreReply();
        // Parse and restore share the fixed signature nkp-restore, so they run one at a time
        // across all providers rather than per provider.
        self.submitLocal(msg, reply, "nkp-restore", () -> reply.setNkps(self.nkpFactory().parseBackup(msg.getBackup())));
    }

    private void handle(APIRestoreNkpMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[12], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure25(new Object[]{this, msg, point}), point);
    }

    static final void handle_aroundBody24(KeyProviderManagerImpl self, APIRestoreNkpMsg msg, JoinPoint point) {
        APIRestoreNkpEvent event = new APIRestoreNkpEvent(msg.getId());
        self.submitApi(msg, event, "nkp-restore", () -> {
            List<KeyProviderInventory> inventories = new ArrayList<>();
            // Each restored NKP is added to the result and its root key pushed to peers in turn. A
            // peer whose call fails is handed to a background retry without stopping the loop.
            for (NkpVO nkp : self.nkpFactory().restore(msg.getBackup())) {
                inventories.add(KeyProviderInventory.valueOf(nkp));
                self.syncNkpRootKeyToPeers(nkp.getUuid(), nkp.getName());
            }
            event.setInventories(inventories);
        });
    }

    private void handle(TriggerKeyProviderHealthCheckMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[13], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure27(new Object[]{this, msg, point}), point);
    }

    static final void handle_aroundBody26(KeyProviderManagerImpl self, TriggerKeyProviderHealthCheckMsg msg, JoinPoint point) {
        TriggerKeyProviderHealthCheckReply reply = new TriggerKeyProviderHealthCheckReply();
        // Queued per provider, so a health check waits for changes already pending on that
        // provider.
        self.submitLocal(msg, reply, syncSignature(msg.getProviderUuid()), () -> {
            KeyProviderVO vo = self.findProvider(msg.getProviderUuid(), KeyProviderVO.class);
            String reason = self.getKeyProviderBackend(vo.getType()).checkHealth(vo, msg.isRealtime());
            // available is true exactly when the backend returns null, and the reason, null or
            // not, becomes the status message.
            reply.setAvailable(reason == null);
            reply.setStatusMessage(reason);
        });
    }

    private void handle(APIRekeyKeyProviderRefsMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[14], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure29(new Object[]{this, msg, point}), point);
    }

    /**
     * Rewraps every data key of the provider under the next version of its KEK; keys sharing a KEK
     * move to one new version. Refs without a wrapped key are left as they are.
     */
    static final void handle_aroundBody28(KeyProviderManagerImpl self, APIRekeyKeyProviderRefsMsg msg, JoinPoint point) {
        APIRekeyKeyProviderRefsEvent event = new APIRekeyKeyProviderRefsEvent(msg.getId());
        self.submitApi(msg, event, syncSignature(msg.getKeyProviderUuid()), () -> {
            KeyProviderVO vo = self.findProvider(msg.getUuid(), KeyProviderVO.class);
            KeyProviderBackend backend = self.getKeyProviderBackend(vo.getType());
            List<EncryptedResourceKeyRefVO> refs = new ArrayList<>();
            Map<String, Integer> versions = new HashMap<>();
            // First pass keeps only refs with a wrapped key and records the highest key version
            // seen for each kekRef, counting a null version as 1. For example, refs on kekRef k at
            // versions 2, 3 and null give k -> 3.
            for (EncryptedResourceKeyRefVO ref : Q.New(EncryptedResourceKeyRefVO.class)
                    .eq(EncryptedResourceKeyRefVO_.providerUuid, vo.getUuid()).list()) {
                if (StringUtils.isNotBlank(ref.getWrappedDek())) {
                    refs.add(ref);
                    versions.merge(ref.getKekRef(), ref.getKeyVersion() == null ? 1 : ref.getKeyVersion(), Math::max);
                }
            }
            // Each KEK is rotated once, from its highest version. In the example, k -> 3 becomes
            // whatever rotate returns, such as 4, and every ref on k is rewrapped to that version.
            versions.replaceAll((kekRef, version) -> backend.rotate(vo, kekRef, version));
            // One timestamp for the whole batch, so every rewrapped ref gets the same lastOpDate.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            for (EncryptedResourceKeyRefVO ref : refs) {
                // Unwrapping uses the ref's own stored version, passed through even when null,
                // before the new version is written back.
                byte[] dek = backend.unwrap(vo, ref.getKekRef(), ref.getKeyVersion(), ref.getWrappedDek());
                KeyProviderBackend.WrappedKey wrapped = backend.wrap(vo, ref.getKekRef(), versions.get(ref.getKekRef()), dek);
                // The stored version comes from the wrap result, not from the map, so the
                // backend's answer is what gets saved.
                ref.setKeyVersion(wrapped.keyVersion);
                ref.setWrappedDek(wrapped.wrappedDek);
                ref.setLastOpDate(now);
                self.dbf.update(ref);
            }
        });
    }

    private void handle(SyncNkpRootKeyMsg msg) {
        JoinPoint point = Factory.makeJP(handleJps[15], this, this, msg);
        logSafe(new KeyProviderManagerImpl$AjcClosure31(new Object[]{this, msg, point}), point);
    }

    static final void handle_aroundBody30(KeyProviderManagerImpl self, SyncNkpRootKeyMsg msg, JoinPoint point) {
        SyncNkpRootKeyReply reply = new SyncNkpRootKeyReply();
        // Queued under a per-NKP signature that is separate from the provider signature, so a sync
        // doesn't wait behind provider changes.
        self.submitLocal(msg, reply, "nkp-root-key-sync-" + msg.getNkpUuid(), () -> {
            // The key arrives Base64-encoded, as syncNkpRootKey sends it. It is stored first, and
            // a known NKP row not yet marked connected is then flagged, so a missing row still
            // leaves the key in place.
            self.nkpFactory().putRootKey(msg.getNkpUuid(), Base64.getDecoder().decode(msg.getRootKey()));
            NkpVO nkp = self.dbf.findByUuid(msg.getNkpUuid(), NkpVO.class);
            if (nkp != null && !nkp.isConnected()) {
                nkp.setConnected(true);
                self.dbf.update(nkp);
            }
        });
    }

    /**
     * Sends the root key once more to a node that did not take it.
     */
    @AsyncThread
    void retryPendingNkpRootKeySync(String nkpUuid, String nkpName, String managementNodeUuid) {
        // Returns at once; the attempt runs later on another thread, and the caller gets no
        // result.
        runAsync(new KeyProviderManagerImpl$AjcClosure33(new Object[]{this, nkpUuid, nkpName, managementNodeUuid}));
    }

    static final void retryPendingNkpRootKeySync_aroundBody32(KeyProviderManagerImpl self, String nkpUuid, String nkpName, String managementNodeUuid) {
        // One more attempt only: on failure it logs and schedules nothing further, leaving the
        // resend to nodeJoin.
        if (!self.syncNkpRootKey(nkpUuid, managementNodeUuid)) {
            logger.warn(String.format("the root key of NKP[uuid:%s, name:%s] is not on management node[uuid:%s]; it is sent again when the node joins",
                    nkpUuid, nkpName, managementNodeUuid));
        }
    }

    /**
     * A joining node gets every NKP root key this node holds.
     */
    @AsyncThread
    @Override
    public void nodeJoin(ManagementNodeInventory inv) {
        runAsync(new KeyProviderManagerImpl$AjcClosure35(new Object[]{this, inv}));
    }

    /**
     * Only NKPs whose root key this node holds are sent. Each send is its own asynchronous call,
     * so the sends for different NKPs run independently.
     */
    static final void nodeJoin_aroundBody34(KeyProviderManagerImpl self, ManagementNodeInventory inv) {
        for (NkpVO nkp : Q.New(NkpVO.class).list()) {
            if (self.nkpFactory().getRootKey(nkp.getUuid()) != null) {
                self.retryPendingNkpRootKeySync(nkp.getUuid(), nkp.getName(), inv.getUuid());
            }
        }
    }

    /**
     * Nothing is done when a node leaves, when this node dies or when it joins.
     */
    @Override
    public void nodeLeft(ManagementNodeInventory inv) {
    }

    @Override
    public void iAmDead(ManagementNodeInventory inv) {
    }

    @Override
    public void iJoin(ManagementNodeInventory inv) {
    }

    // @AsyncThread: the woven body runs on another thread
    private static void runAsync(AroundClosure closure) {
        // Runs on CompletableFuture's default async executor. Any Throwable is logged and dropped,
        // so no caller ever sees a retry or node-join failure.
        CompletableFuture.runAsync(() -> {
            try {
                closure.run(closure.getState());
            } catch (Throwable t) {
                logger.warn("unhandled exception in an async key provider task", t);
            }
        });
    }

    /**
     * Reads every management node except this one from the database and tries each once,
     * synchronously; a failed node goes to retryPendingNkpRootKeySync.
     */
    private void syncNkpRootKeyToPeers(String nkpUuid, String nkpName) {
        List<String> peers = Q.New(ManagementNodeVO.class)
                .select(ManagementNodeVO_.uuid)
                .notEq(ManagementNodeVO_.uuid, Platform.getManagementServerId())
                .listValues();
        for (String peer : peers) {
            if (!syncNkpRootKey(nkpUuid, peer)) {
                retryPendingNkpRootKeySync(nkpUuid, nkpName, peer);
            }
        }
    }

    /**
     * Returns false without sending when this node holds no root key for the NKP. Otherwise it
     * addresses a SyncNkpRootKeyMsg to the keyProvider service on the given node and reports
     * whether the reply from bus.call succeeded.
     */
    private boolean syncNkpRootKey(String nkpUuid, String managementNodeUuid) {
        byte[] rootKey = nkpFactory().getRootKey(nkpUuid);
        if (rootKey == null) {
            return false;
        }
        SyncNkpRootKeyMsg msg = new SyncNkpRootKeyMsg();
        msg.setNkpUuid(nkpUuid);
        msg.setRootKey(Base64.getEncoder().encodeToString(rootKey));
        bus.makeServiceIdByManagementNodeId(msg, SERVICE_ID, managementNodeUuid);
        return bus.call(msg).isSuccess();
    }

    private void submitApi(APIMessage msg, APIEvent event, String signature, Runnable task) {
        // Hands the chain task $1 the message, signature, event and work; the empty AsyncBackup
        // array attaches no backups.
        thdf.chainSubmit(new KeyProviderManagerImpl$1(this, msg, new AsyncBackup[0], signature, event, task));
    }

    private void submitLocal(Message msg, MessageReply reply, String signature, Runnable task) {
        // Same queueing as submitApi, with a reply in place of an event.
        thdf.chainSubmit(new KeyProviderManagerImpl$2(this, msg, new AsyncBackup[0], signature, msg, reply, task));
    }

    private static String syncSignature(String providerUuid) {
        // For example provider uuid abc gives key-provider-abc. A null uuid gives
        // key-provider-null, which all such tasks share.
        return "key-provider-" + providerUuid;
    }

    /**
     * Builds a base KeyProviderVO with the given uuid, name, description and type, then lets that
     * type's factory create the provider from it and the message and turn the result into an
     * inventory.
     */
    private KeyProviderInventory create(String uuid, KeyProviderType type, APICreateKeyProviderMsg msg) {
        KeyProviderVO vo = new KeyProviderVO();
        vo.setUuid(uuid);
        vo.setName(msg.getName());
        vo.setDescription(msg.getDescription());
        vo.setType(type);
        KeyProviderFactory factory = getKeyProviderFactory(type);
        return factory.valueOf(factory.createKeyProvider(vo, msg));
    }

    /**
     * Loads the row as clazz, but picks the factory by the row's stored type rather than by clazz,
     * and returns the factory's inventory of the updated provider.
     */
    private KeyProviderInventory update(String uuid, Class<? extends KeyProviderVO> clazz, APIMessage msg) {
        KeyProviderVO vo = findProvider(uuid, clazz);
        KeyProviderFactory factory = getKeyProviderFactory(vo.getType());
        return factory.valueOf(factory.updateKeyProvider(vo, msg));
    }

    /**
     * After a certificate change the KMS is probed again, so its trust state follows.
     */
    private KeyProviderInventory refreshKms(String kmsUuid) {
        // The row is read again after the probe because checkHealth with realtime true refreshes
        // stored flags, which leaves the first copy stale.
        KmsVO kms = findProvider(kmsUuid, KmsVO.class);
        kmsFactory().checkHealth(kms, true);
        return KeyProviderInventory.valueOf(findProvider(kmsUuid, KmsVO.class));
    }

    private <T extends KeyProviderVO> T findProvider(String uuid, Class<T> clazz) {
        // A blank uuid fails without a query; otherwise a missing row of that class fails the same
        // way, with the uuid in the message.
        T vo = StringUtils.isBlank(uuid) ? null : dbf.findByUuid(uuid, clazz);
        if (vo == null) {
            throw new OperationFailureException(operr("cannot find key provider[uuid:%s]", uuid));
        }
        return vo;
    }

    /**
     * Throws CloudRuntimeException when no KMS factory is registered, and ClassCastException when
     * the registered one is not a KmsKeyProviderFactory.
     */
    private KmsKeyProviderFactory kmsFactory() {
        return (KmsKeyProviderFactory) getKeyProviderFactory(KeyProviderType.KMS);
    }

    private NkpKeyProviderFactory nkpFactory() {
        return (NkpKeyProviderFactory) getKeyProviderFactory(KeyProviderType.NKP);
    }

    KeyProviderBackend getKeyProviderBackend(KeyProviderType type) {
        return (KeyProviderBackend) getKeyProviderFactory(type);
    }

    @Override
    public KeyProviderFactory getKeyProviderFactory(KeyProviderType type) {
        // Throws rather than returning null, so no caller checks for null.
        KeyProviderFactory factory = factories.get(type);
        if (factory == null) {
            throw new CloudRuntimeException(String.format("no factory for key provider type %s found, check your crypto.xml", type));
        }
        return factory;
    }

    @Override
    public String getId() {
        // Local id built from keyProvider; peers reach this service through
        // makeServiceIdByManagementNodeId with the same name.
        return bus.makeLocalServiceId(SERVICE_ID);
    }

    @Override
    public boolean start() {
        // Registers each KeyProviderFactory extension under its type. A second one for the same
        // type throws with both class names, so start fails. This has to finish before messages
        // arrive, since the map is read without locking.
        for (KeyProviderFactory factory : pluginRgty.getExtensionList(KeyProviderFactory.class)) {
            KeyProviderFactory old = factories.get(factory.getType());
            if (old != null) {
                throw new CloudRuntimeException(String.format("duplicate KeyProviderFactory[%s, %s] for key provider type[%s]",
                        old.getClass().getName(), factory.getClass().getName(), factory.getType()));
            }
            factories.put(factory.getType(), factory);
        }
        return true;
    }

    @Override
    public boolean stop() {
        // Nothing is held that needs releasing, so stopping always succeeds.
        return true;
    }

    /**
     * Modifier "1" is public and "2" is private, as in java.lang.reflect.Modifier.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("KeyProviderManagerImpl.java", KeyProviderManagerImpl.class);
        String self = KeyProviderManagerImpl.class.getName();
        // Builds a public handleMessage(Message) signature, then a private handle signature for
        // each HANDLED class, so handleJps[i] describes the handle overload that takes HANDLED[i].
        handleMessageJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "handleMessage", self, Message.class.getName(), "msg", "", "void"), 0);
        for (int i = 0; i < HANDLED.length; i++) {
            handleJps[i] = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "handle", self, HANDLED[i].getName(), "msg", "", "void"), 0);
        }
    }
}
