/*
 * Acts as the security-machine service: it takes bus messages, encrypts or digests text through a
 * client for the data-protection pool, adds security machines, and forwards per-machine messages
 * to a machine object built by a model-specific factory. start() must run before any lookup,
 * because it fills the client-factory map keyed by type and the machine-factory map keyed by
 * model, and each lookup throws on a missing key. Adding a machine passes through two queues keyed
 * by management IP before the record is built, tracked and returned as an inventory. After a
 * license change, an alarm subscription for machine state changes is created if it is absent.
 */
package org.fenlario.crypto.securitymachine;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.cascade.CascadeFacade;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.MessageSafe;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQLBatch;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddSecurityMachineEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddSecurityMachineMsg;
import org.fenlario.header.AbstractService;
import org.fenlario.header.core.AsyncSafe;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.errorcode.SysErrors;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.log.LogSafe;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.securitymachine.APISecurityMachineEncryptEvent;
import org.fenlario.header.securitymachine.APISecurityMachineEncryptMsg;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecretResourcePoolVO_;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStatus;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.license.AddOnModuleType;
import org.fenlario.license.AfterLicenseChangeExtensionPoint;
import org.fenlario.license.LicenseManager;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.fenlario.zwatch.alarm.AlarmActionVO_;
import org.fenlario.zwatch.alarm.EventSubscriptionActionVO;
import org.fenlario.zwatch.alarm.EventSubscriptionActionVO_;
import org.fenlario.zwatch.alarm.EventSubscriptionState;
import org.fenlario.zwatch.alarm.EventSubscriptionVO;
import org.fenlario.zwatch.alarm.sns.SNSActionFactory;
import org.fenlario.zwatch.alarm.system.AlarmSystemTagUtils;
import org.fenlario.zwatch.datatype.EmergencyLevel;
import org.fenlario.zwatch.namespace.SecurityMachineNamespace;

import static org.fenlario.core.Platform.err;
import static org.fenlario.core.Platform.operr;

public class SecurityMachineManagerImpl extends AbstractService implements SecurityMachineManager, AfterLicenseChangeExtensionPoint {
    static final CLogger logger = Utils.getLogger(SecurityMachineManagerImpl.class);

    @Autowired
    CloudBus bus;
    @Autowired
    private PluginRegistry pluginRgty;
    @Autowired
    protected DatabaseFacade dbf;
    @Autowired
    protected CascadeFacade casf;
    @Autowired
    private ThreadFacade thdf;
    @Autowired
    SecurityMachineTrackerImpl tracker;
    @Autowired
    private SecurityMachineNamespace securityMachineNamespace;
    @Autowired
    private LicenseManager licenseMgr;

    /**
     * Client factories keyed by getType(); start() fills it and then wraps it as unmodifiable, so
     * it cannot change after startup.
     */
    private Map<String, SecurityMachineClientFactory> securityMachineClientFactoryMap = new HashMap<>();
    /**
     * Machine factories keyed by the string form of getSecurityMachineModel(), which is matched
     * against the model stored on each machine record.
     */
    private Map<String, SecurityMachineFactory> securityMachineFactories = new HashMap<>();
    /**
     * Spring injects every SecurityMachineClientFactory bean into this list, replacing the empty
     * default; buildFactoryMap() turns it into the keyed map.
     */
    @Autowired
    private List<SecurityMachineClientFactory> factories = Collections.emptyList();

    @Override
    public SecurityMachineClient getSecurityMachineClient(String securityMachineType) {
        SecurityMachineClientFactory factory = securityMachineClientFactoryMap.get(securityMachineType);
        if (factory == null) {
            throw new OperationFailureException(operr("no client for security machine[type=%s]", securityMachineType));
        }

        SecurityMachineClient client = factory.create();
        // api encrypt set mode , like sm4
        if (SecurityMachineHelper.isSm4EncryptionModeSet()) {
            client.setSm4EncryptionMode(SecurityMachineHelper.getGlobalSm4EncryptionModeSet());
        }
        if (SecurityMachineHelper.isSm4PaddingModeSet()) {
            client.setSm4PaddingMode(SecurityMachineHelper.getGlobalSm4PaddingModeSet());
        }
        return client;
    }

    @Override
    public SecurityMachineClientFactory getSecurityMachineClientFactory(String securityMachineType) {
        SecurityMachineClientFactory factory = securityMachineClientFactoryMap.get(securityMachineType);
        if (factory == null) {
            throw new OperationFailureException(operr("no security machine client factory for security machine[type=%s]", securityMachineType));
        }

        return factory;
    }

    @Override
    @MessageSafe
    public void handleMessage(Message msg) {
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }

    private void handleLocalMessage(Message msg) {
        if (msg instanceof SecurityMachineMessage) {
            passThrough((SecurityMachineMessage) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private void handleApiMessage(APIMessage msg) {
        if (msg instanceof APIAddSecurityMachineMsg) {
             handle((APIAddSecurityMachineMsg) msg);
        } else if (msg instanceof APISecurityMachineEncryptMsg) {
            handle((APISecurityMachineEncryptMsg) msg);
        } else if (msg instanceof SecurityMachineMessage) {
            passThrough((SecurityMachineMessage) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }
    
    @LogSafe
    private void handle(APISecurityMachineEncryptMsg msg) {
        APISecurityMachineEncryptEvent event = new APISecurityMachineEncryptEvent(msg.getId());
        String poolForProtect = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.value(String.class);
        // The pool's model selects the client factory; if no pool matches, the model is null, the
        // map lookup finds nothing, and the resulting exception is caught below.
        String model = Q.New(SecretResourcePoolVO.class).select(SecretResourcePoolVO_.model).eq(ResourceVO_.uuid, poolForProtect).findValue();
        ErrorableValue response = ErrorableValue.of(null);

        // Exceptions thrown while the client is created are caught by the same catch block as
        // those from the body, and the client is closed before the response is checked.
        try (SecurityMachineClient client = getSecurityMachineClient(model)){
            ErrorableValue connectRes = client.connect(poolForProtect);
            if (!connectRes.isSuccess()) {
                event.setError(connectRes.error);
                bus.publish(event);
                return;
            }

            // valueOf throws IllegalArgumentException for a name with no matching constant, which
            // the catch block turns into an error event.
            switch (EncryptType.valueOf(msg.getAlgType())) {
                case SM4:
                    response = client.sm4Encrypt(msg.getText());
                    break;
                case DIGEST:
                    response = client.digest(msg.getText());
                    break;
                case DIGEST_LOCAL:
                    response = client.digestLocal(msg.getText());
                    break;
                case HMAC:
                    response = client.hmac(msg.getText());
                    break;
                // An algorithm type not listed here leaves response at its initial value built
                // from null, and that value goes through the success check below.
                default:
                    break;
            }
        } catch (Exception e) {
            event.setError(operr("SecurityMachineManagerImpl SecurityMachineEncrypt failed: %s", e.getMessage()));
            bus.publish(event);
            return;
        }
        if (!response.isSuccess()) {
            event.setError(response.error);
            bus.publish(event);
            return;
        }
        // The cast assumes each client operation returns its result as a String.
        event.setText((String) response.result);
        bus.publish(event);
    }
    
    private void passThrough(SecurityMachineMessage msg) {
        // The machine record is read on every message, so a deleted machine fails here with
        // RESOURCE_NOT_FOUND before any factory lookup.
        SecurityMachineVO vo = dbf.findByUuid(msg.getSecurityMachineUuid(), SecurityMachineVO.class);
        if (vo == null) {
            ErrorCode err = err(SysErrors.RESOURCE_NOT_FOUND, "cannot find SecurityMachine[uuid:%s], it may have been deleted", msg.getSecurityMachineUuid());
            throw new OperationFailureException(err);
        }

        // The record's model picks the factory, and the factory builds the SecurityMachine object
        // that handles the message.
        SecurityMachineFactory factory = getSecurityMachineFactory(vo.getModel());
        SecurityMachine securityMachine = factory.getSecurityMachine(vo);
        securityMachine.handleMessage((Message) msg);
    }

    @LogSafe
    private void handle(APIAddSecurityMachineMsg msg) {
        APIAddSecurityMachineEvent evt = new APIAddSecurityMachineEvent(msg.getId());
        doAddSecurityMachine(msg, new ReturnValueCompletion<SecurityMachineInventory>(msg) {
            @Override
            public void success(SecurityMachineInventory returnValue) {
                evt.setInventory(returnValue);
                bus.publish(evt);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                evt.setError(errorCode);
                bus.publish(evt);
            }
        });
    }

    @AsyncSafe
    private void doAddSecurityMachine(APIAddSecurityMachineMsg msg, ReturnValueCompletion<SecurityMachineInventory> completion) {
        thdf.chainSubmit(new ChainTask(completion) {
            @Override
            public String getSyncSignature() {
                return String.format("add-security-machine-queue-%s", msg.getManagementIp());
            }

            @Override
            public void run(SyncTaskChain chain) {
                doAddSecurityMachineInQueue(msg, new ReturnValueCompletion<SecurityMachineInventory>(msg) {
                    @Override
                    public void success(SecurityMachineInventory returnValue) {
                        completion.success(returnValue);
                        // chain.next() is called in both branches, because a missed call would
                        // leave later adds for this IP waiting forever.
                        chain.next();
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        completion.fail(errorCode);
                        chain.next();
                    }
                });
            }

            @Override
            protected int getSyncLevel() {
                return 1;
            }

            @Override
            public String getName() {
                return getSyncSignature();
            }
        });
    }

    @AsyncSafe
    private void doAddSecurityMachineInQueue(AddSecurityMachineMessage msg, ReturnValueCompletion<SecurityMachineInventory> completion) {
        thdf.chainSubmit(new ChainTask(completion) {
            @Override
            public String getSyncSignature() {
                return String.format("add-security-machine-%s", msg.getManagementIp());
            }

            @Override
            public void run(SyncTaskChain chain) {
                // The declared type of msg is AddSecurityMachineMessage, so this calls the
                // overload that builds the record, not the API overload that queued it.
                doAddSecurityMachine(msg, new ReturnValueCompletion<SecurityMachineInventory>(completion) {
                    @Override
                    public void success(SecurityMachineInventory returnValue) {
                        completion.success(returnValue);
                        chain.next();
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        completion.fail(errorCode);
                        chain.next();
                    }
                });
            }

            @Override
            protected int getSyncLevel() {
                return 1;
            }

            @Override
            public String getName() {
                return getSyncSignature();
            }
        });
    }

    @AsyncSafe
    private void doAddSecurityMachine(AddSecurityMachineMessage msg, ReturnValueCompletion<SecurityMachineInventory> completion) {
        // A second machine with the same management IP is refused before anything is created.
        SecurityMachineVO v = Q.New(SecurityMachineVO.class).eq(SecurityMachineVO_.managementIp, msg.getManagementIp()).find();
        if (v != null) {
            completion.fail(operr("there has been a security machine having managementIp[%s]", msg.getManagementIp()));
            return;
        }

        SecurityMachineVO svo = new SecurityMachineVO();
        // A caller-supplied resource UUID is kept; otherwise a new UUID is generated.
        if (msg.getResourceUuid() != null) {
            svo.setUuid(msg.getResourceUuid());
        } else {
            svo.setUuid(Platform.getUuid());
        }
        svo.setName(msg.getName());
        svo.setDescription(msg.getDescription());
        svo.setModel(msg.getModel());
        // valueOf throws for a type name that is not a SecretResourcePoolType constant, before the
        // factory is reached.
        svo.setType(SecretResourcePoolType.valueOf(msg.getType()));
        // New machines start Enabled and Unsynced; the tracker added below is what follows their
        // status from here.
        svo.setState(SecurityMachineState.Enabled);
        svo.setZoneUuid(msg.getZoneUuid());
        svo.setManagementIp(msg.getManagementIp());
        svo.setSecretResourcePoolUuid(msg.getSecretResourcePoolUuid());
        svo.setStatus(SecurityMachineStatus.Unsynced);

        SecurityMachineFactory factory = getSecurityMachineFactory(msg.getModel());
        // The factory receives the prepared record and the message and returns the record used
        // from here on, so later steps use its UUID rather than the one set above.
        SecurityMachineVO vo = factory.createSecurityMachine(svo, msg);

        FlowChain chain = FlowChainBuilder.newSimpleFlowChain();
        chain.setName(String.format("add-security-machine-%s", vo.getUuid()));
        // The single step only registers the UUID with the tracker; being NoRollbackFlow, it
        // undoes nothing on failure.
        chain.then(new NoRollbackFlow() {
            @Override
            public void run(FlowTrigger trigger, Map data) {
                tracker.trackSecurityMachine(vo.getUuid());
                trigger.next();
            }
        }).done(new FlowDoneHandler(completion) {
            @Override
            public void handle(Map data) {
                // The inventory is built by the same factory that created the record, from the
                // UUID, after tracking has been registered.
                completion.success(factory.getSecurityMachineInventory(vo.getUuid()));
            }
        }).error(new FlowErrorHandler(completion) {
            @Override
            public void handle(ErrorCode errCode, Map data) {
                // On failure the record returned by the factory is removed before the error is
                // reported, so a failed add leaves no row behind.
                dbf.remove(vo);
                completion.fail(errCode);
            }
        }).start();
    }

    /**
     * Public lookup by model string; a model with no registered factory throws
     * CloudRuntimeException, which also happens for every model until start() has run.
     */
    public SecurityMachineFactory getSecurityMachineFactory(String model) {
        SecurityMachineFactory factory = securityMachineFactories.get(model);
        if (factory == null) {
            throw new CloudRuntimeException(String.format("no factory for security machine %s found, check your crypto.xml", model));
        }
        return factory;
    }

    @Override
    public String getId() {
        return bus.makeLocalServiceId("securityMachine");
    }

    @Override
    public boolean start() {
        buildFactoryMap();
        return true;
    }

    private void buildFactoryMap() {
        // Two client factories reporting the same type abort startup instead of one silently
        // replacing the other.
        for (SecurityMachineClientFactory factory : factories) {
            SecurityMachineClientFactory old = securityMachineClientFactoryMap.get(factory.getType());
            if (old != null) {
                throw new CloudRuntimeException(String.format("duplicate SecurityMachineClientFactory[%s, %s] for securityMachine type[%s]",
                        old.getClass().getName(), factory.getClass().getName(), factory.getType()));
            }
            securityMachineClientFactoryMap.put(factory.getType(), factory);
        }
        // Wrapping happens only after every factory is registered; later put calls on this map
        // would throw UnsupportedOperationException.
        securityMachineClientFactoryMap = Collections.unmodifiableMap(securityMachineClientFactoryMap);

        // Machine factories come from the plugin registry rather than injection, and duplicate
        // models abort startup the same way.
        for (SecurityMachineFactory f : pluginRgty.getExtensionList(SecurityMachineFactory.class)) {
            SecurityMachineFactory old = securityMachineFactories.get(f.getSecurityMachineModel().toString());
            if (old != null) {
                throw new CloudRuntimeException(String.format("duplicate SecurityMachineFactory[%s, %s] for securityMachine type[%s]",
                        old.getClass().getName(), f.getClass().getName(), f.getSecurityMachineModel().toString()));
            }
            securityMachineFactories.put(f.getSecurityMachineModel().toString(), f);
        }
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public void afterChangeLicense() {
        if(licenseMgr.checkAddonAvailability(AddOnModuleType.CryptoCompliance.name) == null) {
            operationWhenCryptoExists();
        }
    }

    private void operationWhenCryptoExists() {
        // Everything below runs in one SQLBatch, so the subscription, its action and the language
        // tag are written together and flushed at the end.
        new SQLBatch(){
            @Override
            protected void scripts() {
                EventSubscriptionVO securityMachineStateChangeAlarm = findByUuid("00da391bb01f29549ecc7b576c056911", EventSubscriptionVO.class);
                // The subscription uses a fixed UUID, so it is created only when missing and
                // repeated license changes do not duplicate it.
                if(securityMachineStateChangeAlarm == null) {
                    securityMachineStateChangeAlarm = new EventSubscriptionVO();
                    securityMachineStateChangeAlarm.setUuid("00da391bb01f29549ecc7b576c056911");
                    securityMachineStateChangeAlarm.setName("HSM Exception Notification");
                    securityMachineStateChangeAlarm.setEventName(SecurityMachineNamespace.SecurityMachineStateChange.getName());
                    securityMachineStateChangeAlarm.setNamespace(securityMachineNamespace.getName());
                    securityMachineStateChangeAlarm.setState(EventSubscriptionState.Enabled);
                    securityMachineStateChangeAlarm.setAccountUuid("36c27e8ff05c4780bf6d2fa65700f22e");
                    securityMachineStateChangeAlarm.setEmergencyLevel(EmergencyLevel.Emergent);
                    persist(securityMachineStateChangeAlarm);

                    // The action link is checked by subscription and action UUID and is added only
                    // inside the branch that creates the subscription, so an existing subscription
                    // gets no new link.
                    if(!q(EventSubscriptionActionVO.class).eq(EventSubscriptionActionVO_.subscriptionUuid,"00da391bb01f29549ecc7b576c056911").eq(AlarmActionVO_.actionUuid,"e7d6f5e23bb74e99a2777126078b551c").isExists()){
                        EventSubscriptionActionVO action = new EventSubscriptionActionVO();
                        action.setActionUuid("e7d6f5e23bb74e99a2777126078b551c");
                        action.setActionType(SNSActionFactory.type.toString());
                        action.setSubscriptionUuid("00da391bb01f29549ecc7b576c056911");
                        persist(action);
                    }
                }
                // Runs on every call, whether the subscription was just created or already
                // existed, and stores a Chinese display name for the subscription under the
                // language code cn.
                AlarmSystemTagUtils.persistSystemTagOfLanguage(securityMachineStateChangeAlarm, "cn", "密码机异常通知");

                // Flushes the pending writes before the batch ends.
                flush();
            }
        }.execute();
    }
}
