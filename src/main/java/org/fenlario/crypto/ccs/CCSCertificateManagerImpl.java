/*
 * Service that receives certificate messages, turns each API request into an internal message
 * routed to the certificate's service, and publishes an event when the reply arrives. Local
 * messages are handled here: attach-and-check runs a three-step flow chain (decrypt and check,
 * add, attach), and an add is queued as a task keyed by subject DN and serial number. Any other
 * certificate message goes to a CCSCertificateBase built from its row. Each handler wraps its body
 * in a closure for the LogSafeAspect around advice, using a static join-point descriptor.
 */
package org.fenlario.crypto.ccs;

import javax.persistence.Tuple;

import org.aspectj.lang.JoinPoint;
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
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.core.timeout.TimeHelper;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.crypto.auth.CryptoAuthenticationFacade;
import org.fenlario.crypto.auth.CryptoAuthenticationHelper;
import org.fenlario.crypto.auth.CryptoAuthenticationManager;
import org.fenlario.crypto.auth.CryptoAuthenticationSystemTags;
import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.header.AbstractService;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class CCSCertificateManagerImpl extends AbstractService implements CCSCertificateManager {
    private static final CLogger logger = Utils.getLogger(CCSCertificateManagerImpl.class);

    /**
     * Shared with the callback and flow classes, which read it directly to send, reply and
     * publish.
     */
    @Autowired
    CloudBus bus;
    /**
     * Used by the add task to persist new certificate rows.
     */
    @Autowired
    DatabaseFacade dbFacade;
    @Autowired
    private ThreadFacade thdf;
    @Autowired
    private PluginRegistry pluginRgty;
    /**
     * Creates the authentication facades used both for parsing and for decrypting cipher text.
     */
    @Autowired
    CryptoAuthenticationManager authManager;
    /**
     * Current-time source for the valid-period check.
     */
    @Autowired
    private TimeHelper timeHelper;

    /**
     * Static join-point descriptors, one per handler, passed to Factory.makeJP so the aspects can
     * see which method ran.
     */
    private static JoinPoint.StaticPart handleMessageJp;
    private static JoinPoint.StaticPart handleAddJp;
    private static JoinPoint.StaticPart handleDeleteJp;
    private static JoinPoint.StaticPart handleUpdateStateJp;
    private static JoinPoint.StaticPart handleAttachJp;
    private static JoinPoint.StaticPart handleDetachJp;
    private static JoinPoint.StaticPart handleAttachAndCheckJp;
    private static JoinPoint.StaticPart handleAddLocalJp;

    static {
        // Runs once when the class loads, so every descriptor is set before any handler builds a
        // join point.
        initJoinPoints();
    }

    @MessageSafe
    @Override
    public void handleMessage(Message msg) {
        // The join point is built before dispatch so that the after-throwing advice can receive
        // it.
        JoinPoint point = Factory.makeJP(handleMessageJp, this, this, msg);
        try {
            if (msg instanceof APIMessage) {
                handleApiMessage(msg);
            } else {
                handleLocalMessage(msg);
            }
        } catch (Throwable e) {
            // Any throwable, including the OperationFailureException from passThrough, is handed
            // to MessageSafeAspect and then rethrown unchanged.
            MessageSafeAspect.aspectOf().ajc$afterThrowing$org_fenlario_core_aspect_MessageSafeAspect$1$d1187bdd(e, point);
            throw e;
        }
    }

    /**
     * Tests the five API message types with instanceof in turn. Anything else goes to the bus's
     * unknown-message handling.
     */
    private void handleApiMessage(Message msg) {
        if (msg instanceof APIAddCCSCertificateMsg) {
            handle((APIAddCCSCertificateMsg) msg);
        } else if (msg instanceof APIDeleteCCSCertificateMsg) {
            handle((APIDeleteCCSCertificateMsg) msg);
        } else if (msg instanceof APIUpdateCCSCertificateAccountStateMsg) {
            handle((APIUpdateCCSCertificateAccountStateMsg) msg);
        } else if (msg instanceof APIAttachCCSCertificateToAccountMsg) {
            handle((APIAttachCCSCertificateToAccountMsg) msg);
        } else if (msg instanceof APIDetachCCSCertificateFromAccountMsg) {
            handle((APIDetachCCSCertificateFromAccountMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    /**
     * Order matters: the two specific local messages are tested before the general
     * CCSCertificateMessage branch. If either type is also a CCSCertificateMessage, it still
     * reaches its own handler.
     */
    private void handleLocalMessage(Message msg) {
        if (msg instanceof AttachCCSCertificateToAccountAndCheckCertificateMsg) {
            handle((AttachCCSCertificateToAccountAndCheckCertificateMsg) msg);
        } else if (msg instanceof AddCCSCertificateMsg) {
            handle((AddCCSCertificateMsg) msg);
        } else if (msg instanceof CCSCertificateMessage) {
            passThrough((CCSCertificateMessage) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    // the handler body runs inside LogSafeAspect
    private void handle(APIAddCCSCertificateMsg msg) {
        // Every private handle method has this shape: build the join point from its descriptor,
        // then pass a closure holding manager, message and join point to the around advice.
        JoinPoint point = Factory.makeJP(handleAddJp, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(new CCSCertificateManagerImpl$AjcClosure1(new Object[]{this, msg, point}), point);
    }

    /**
     * Publishes the event directly for a parse failure or a validate-only request. Otherwise the
     * event is handed to the callback, which publishes it when the add reply arrives.
     */
    static final void handle_aroundBody0(CCSCertificateManagerImpl self, APIAddCCSCertificateMsg msg, JoinPoint point) {
        APIAddCCSCertificateEvent event = new APIAddCCSCertificateEvent(msg.getId());
        // Null system tags count as no tags, so validateOnly is false.
        boolean validateOnly = msg.getSystemTags() != null &&
                msg.getSystemTags().stream().anyMatch(tag -> CryptoAuthenticationSystemTags.ADD_CERTIFICATION_VERIFICATION_ONLY.isMatch(tag));
        // parse the certificate text and check its validation
        ErrorableValue<CCSCertificateStruct> bundle = self.parseCertificate(msg.getCertificate());
        if (!bundle.isSuccess()) {
            event.setError(bundle.error);
            self.bus.publish(event);
            return;
        }

        // A validate-only request returns an inventory built from the parsed certificate without
        // storing it.
        if (validateOnly) {
            event.setInventory(CCSCertificateInventory.valueOf(bundle.result.toVO()));
            self.bus.publish(event);
            return;
        }

        AddCCSCertificateMsg newMsg = new AddCCSCertificateMsg();
        newMsg.setCertificate(bundle.result);
        // The routing key is the add sync signature, the same key the attach-and-check chain uses
        // for its add, so both add paths route an identical certificate by one key.
        self.bus.makeTargetServiceIdByResourceUuid(newMsg, "CCSCertificate", syncSignatureForAddCertificateMsg(bundle.result.getSubjectDN(), bundle.result.getSerNumber()));
        // The API message is passed as the callback's backup argument and the event as its
        // payload.
        self.bus.send(newMsg, new CCSCertificateManagerImpl$1(self, msg, new AsyncBackup[0], event));
    }

    /**
     * Parses with the default setting for the current resource pool. The checker given to the
     * facade is the struct's own checkValidation.
     */
    private ErrorableValue<CCSCertificateStruct> parseCertificate(String certificate) {
        CryptoAuthenticationHelper.AuthSupportSetting setting = CryptoAuthenticationHelper.defaultAuthSettingForCurrentResourcePool();
        CryptoAuthenticationFacade facade = authManager.createFacade(setting);
        facade.setCertificateChecker(CCSCertificateStruct::checkValidation);
        return facade.parseCertificate(certificate);
    }

    private void handle(APIDeleteCCSCertificateMsg msg) {
        JoinPoint point = Factory.makeJP(handleDeleteJp, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(new CCSCertificateManagerImpl$AjcClosure3(new Object[]{this, msg, point}), point);
    }

    /**
     * A delete is routed by the API message's uuid; the callback turns the reply into the delete
     * event.
     */
    static final void handle_aroundBody2(CCSCertificateManagerImpl self, APIDeleteCCSCertificateMsg msg, JoinPoint point) {
        DeleteCCSCertificateMsg newMsg = DeleteCCSCertificateMsg.fromApiMessage(msg);
        self.bus.makeTargetServiceIdByResourceUuid(newMsg, "CCSCertificate", msg.getUuid());
        self.bus.send(newMsg, new CCSCertificateManagerImpl$2(self, msg, new AsyncBackup[0], msg));
    }

    private void handle(APIUpdateCCSCertificateAccountStateMsg msg) {
        JoinPoint point = Factory.makeJP(handleUpdateStateJp, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(new CCSCertificateManagerImpl$AjcClosure5(new Object[]{this, msg, point}), point);
    }

    /**
     * An account-state update is routed by certificate uuid.
     */
    static final void handle_aroundBody4(CCSCertificateManagerImpl self, APIUpdateCCSCertificateAccountStateMsg msg, JoinPoint point) {
        UpdateCCSCertificateAccountStateMsg newMsg = UpdateCCSCertificateAccountStateMsg.fromApiMessage(msg);
        self.bus.makeTargetServiceIdByResourceUuid(newMsg, "CCSCertificate", msg.getCertificateUuid());
        self.bus.send(newMsg, new CCSCertificateManagerImpl$3(self, msg, new AsyncBackup[0], msg));
    }

    private void handle(APIAttachCCSCertificateToAccountMsg msg) {
        JoinPoint point = Factory.makeJP(handleAttachJp, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(new CCSCertificateManagerImpl$AjcClosure7(new Object[]{this, msg, point}), point);
    }

    /**
     * With createNewCertificate, the request becomes an attach-and-check message sent to this
     * node's local service, because the certificate is only added inside that chain. Otherwise it
     * is a plain attach routed by certificate uuid.
     */
    static final void handle_aroundBody6(CCSCertificateManagerImpl self, APIAttachCCSCertificateToAccountMsg msg, JoinPoint point) {
        NeedReplyMessage newMsg;
        if (msg.isCreateNewCertificate()) {
            newMsg = AttachCCSCertificateToAccountAndCheckCertificateMsg.fromApiMessage(msg);
            self.bus.makeLocalServiceId(newMsg, "CCSCertificate");
        } else {
            newMsg = AttachCCSCertificateToAccountMsg.fromApiMessage(msg);
            self.bus.makeTargetServiceIdByResourceUuid(newMsg, "CCSCertificate", msg.getCertificateUuid());
        }
        self.bus.send(newMsg, new CCSCertificateManagerImpl$4(self, msg, new AsyncBackup[0], msg));
    }

    private void handle(APIDetachCCSCertificateFromAccountMsg msg) {
        JoinPoint point = Factory.makeJP(handleDetachJp, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(new CCSCertificateManagerImpl$AjcClosure9(new Object[]{this, msg, point}), point);
    }

    /**
     * Routes by the certificate uuid read from the converted message rather than from the API
     * message.
     */
    static final void handle_aroundBody8(CCSCertificateManagerImpl self, APIDetachCCSCertificateFromAccountMsg msg, JoinPoint point) {
        DetachCCSCertificateFromAccountMsg newMsg = DetachCCSCertificateFromAccountMsg.fromApiMessage(msg);
        self.bus.makeTargetServiceIdByResourceUuid(newMsg, "CCSCertificate", newMsg.getCertificateUuid());
        self.bus.send(newMsg, new CCSCertificateManagerImpl$5(self, msg, new AsyncBackup[0], msg));
    }

    /**
     * Any other certificate message is served by a CCSCertificateBase built fresh from its row. An
     * unknown uuid throws OperationFailureException, which handleMessage passes to
     * MessageSafeAspect.
     */
    private void passThrough(CCSCertificateMessage msg) {
        CCSCertificateVO vo = Q.New(CCSCertificateVO.class).eq(ResourceVO_.uuid, msg.getCertificateUuid()).find();
        if (vo == null) {
            throw new OperationFailureException(Platform.operr("certificate[uuid=%s] not found", msg.getCertificateUuid()));
        }

        CCSCertificateBase base = buildBase(vo);
        base.handleLocalMessage(msg);
    }

    /**
     * Creates a new base on each call; nothing is cached between messages.
     */
    @Override
    public CCSCertificateBase buildBase(CCSCertificateVO vo) {
        return new CCSCertificateBase(vo);
    }

    private void handle(AttachCCSCertificateToAccountAndCheckCertificateMsg msg) {
        JoinPoint point = Factory.makeJP(handleAttachAndCheckJp, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(new CCSCertificateManagerImpl$AjcClosure11(new Object[]{this, msg, point}), point);
    }

    /**
     * The chain runs decrypt-and-check, then add, then attach, and each step reads what the
     * previous one put in the flow data. The done and error handlers share attachReply, so the
     * sender's reply carries either the inventory or the error.
     */
    static final void handle_aroundBody10(CCSCertificateManagerImpl self, AttachCCSCertificateToAccountAndCheckCertificateMsg msg, JoinPoint point) {
        AttachCCSCertificateToAccountAndCheckCertificateReply attachReply = new AttachCCSCertificateToAccountAndCheckCertificateReply();
        FlowChain chain = FlowChainBuilder.newSimpleFlowChain();
        // The chain name includes the account uuid, for example
        // attach-CCS-certificate-to-user-acc1-and-check.
        chain.setName(String.format("attach-CCS-certificate-to-user-%s-and-check", msg.getAccountUuid()));
        chain.then(new CCSCertificateManagerImpl$6(self, msg))
                .then(new CCSCertificateManagerImpl$7(self))
                .then(new CCSCertificateManagerImpl$8(self, msg));
        chain.done(new CCSCertificateManagerImpl$9(self, msg, new AsyncBackup[0], attachReply, msg))
                .error(new CCSCertificateManagerImpl$10(self, msg, new AsyncBackup[0], attachReply, msg))
                .start();
    }

    /**
     * Both subject DN and serial number must match. It returns null when no row does, which the
     * add task treats as a new certificate.
     */
    final CCSCertificateVO findSameCCSCertificateInDB(CCSCertificateStruct bundle) {
        return Q.New(CCSCertificateVO.class)
                .eq(CCSCertificateVO_.subjectDN, bundle.getSubjectDN())
                .eq(CCSCertificateVO_.serNumber, bundle.getSerNumber())
                .find();
    }

    private void handle(AddCCSCertificateMsg msg) {
        JoinPoint point = Factory.makeJP(handleAddLocalJp, this, this, msg);
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(new CCSCertificateManagerImpl$AjcClosure13(new Object[]{this, msg, point}), point);
    }

    /**
     * Hands the add to the thread facade as a chain task keyed by the sync signature instead of
     * writing here, so concurrent adds of one certificate share a key.
     */
    static final void handle_aroundBody12(CCSCertificateManagerImpl self, AddCCSCertificateMsg msg, JoinPoint point) {
        String syncSignature = syncSignatureForAddCertificateMsg(msg.getCertificate().getSubjectDN(), msg.getCertificate().getSerNumber());
        self.thdf.chainSubmit(new CCSCertificateManagerImpl$11(self, msg, new AsyncBackup[0], syncSignature, msg));
    }

    // check time is in valid period, which is before expiration time and after effective time (if not 0L)
    @Override
    public ErrorCode checkCertificateValidPeriod(String certificateUuid) {
        // Reads only the two time columns of the row with this uuid and delegates to the overload
        // below.
        Tuple tuple = Q.New(CCSCertificateVO.class)
                .eq(ResourceVO_.uuid, certificateUuid)
                .select(CCSCertificateVO_.effectiveTime, CCSCertificateVO_.expirationTime)
                .findTuple();

        long effectiveTime = tuple.get(0, Long.class);
        long expirationTime = tuple.get(1, Long.class);
        return checkCertificateValidPeriod(certificateUuid, effectiveTime, expirationTime);
    }

    /**
     * If either field is 0, the check is skipped with a warning, even when the other field is set.
     * Both bounds are inclusive: with effective 1000 and expiration 2000, a current time of 1000
     * or 2000 passes, while 999 or 2001 returns CCS_CERTIFICATE_NOT_VALID.
     */
    final ErrorCode checkCertificateValidPeriod(String certificateUuid, long effectiveTime, long expirationTime) {
        if (effectiveTime == 0 || expirationTime == 0) {
            logger.warn(String.format("failed to find effective time or expiration time for certificate[uuid=%s], skip anyway", certificateUuid));
            return null;
        }

        long now = timeHelper.getCurrentTimeMillis();
        if (now > expirationTime || now < effectiveTime) {
            logger.warn(String.format("certificate[uuid=%s] is not within the valid period, which can not attach to user: valid period[%d ~ %d], now=%d",
                    certificateUuid, effectiveTime, expirationTime, now));
            return Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_NOT_VALID,
                    "certificate[uuid=%s] is not within the valid period", certificateUuid);
        }

        return null;
    }

    /**
     * Example: subject DN CN=a and serial 01 give add-certificate-CN=a-01. The string serves both
     * as the routing key and as the task's sync signature.
     */
    static String syncSignatureForAddCertificateMsg(String subjectDN, String serNumber) {
        return String.format("add-certificate-%s-%s", subjectDN, serNumber);
    }

    /**
     * The service id is the local id for CCSCertificate, the same id the attach-and-check message
     * is sent to.
     */
    @Override
    public String getId() {
        return bus.makeLocalServiceId("CCSCertificate");
    }

    /**
     * start and stop do no work and always report success.
     */
    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    /**
     * Builds one method-execution descriptor per handler. Each signature names the method,
     * declaring class and parameter type it stands for.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CCSCertificateManagerImpl.java", CCSCertificateManagerImpl.class);
        handleMessageJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "handleMessage", "org.fenlario.crypto.ccs.CCSCertificateManagerImpl",
                        "org.fenlario.header.message.Message", "msg", "", "void"), 69);
        handleAddJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.ccs.CCSCertificateManagerImpl",
                        "org.fenlario.crypto.ccs.APIAddCCSCertificateMsg", "msg", "", "void"), 105);
        handleDeleteJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.ccs.CCSCertificateManagerImpl",
                        "org.fenlario.crypto.ccs.APIDeleteCCSCertificateMsg", "msg", "", "void"), 138);
        handleUpdateStateJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.ccs.CCSCertificateManagerImpl",
                        "org.fenlario.crypto.ccs.APIUpdateCCSCertificateAccountStateMsg", "msg", "", "void"), 153);
        handleAttachJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.ccs.CCSCertificateManagerImpl",
                        "org.fenlario.crypto.ccs.APIAttachCCSCertificateToAccountMsg", "msg", "", "void"), 173);
        handleDetachJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.ccs.CCSCertificateManagerImpl",
                        "org.fenlario.crypto.ccs.APIDetachCCSCertificateFromAccountMsg", "msg", "", "void"), 199);
        handleAttachAndCheckJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.ccs.CCSCertificateManagerImpl",
                        "org.fenlario.crypto.ccs.AttachCCSCertificateToAccountAndCheckCertificateMsg", "msg", "", "void"), 229);
        handleAddLocalJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handle", "org.fenlario.crypto.ccs.CCSCertificateManagerImpl",
                        "org.fenlario.crypto.ccs.AddCCSCertificateMsg", "msg", "", "void"), 339);
    }
}
