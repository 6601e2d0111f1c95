/*
 * Routes bus messages for secret resource pools and keeps a registry of pool factories keyed by
 * model. Creation and signature-server public-key requests are handled here. Every other
 * pool-scoped message is resolved by uuid from the database, turned into a pool object by the
 * factory for its model, and forwarded to that object. Factories are loaded from the plugin
 * registry in start(), so every lookup depends on start having run first. After a license change,
 * an alarm subscription and its notification action may be seeded in a single SQL batch.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.cascade.CascadeFacade;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.MessageSafe;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.SQLBatch;
import org.fenlario.crypto.securitymachine.SecurityMachineGlobalConfig;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateSecretResourcePoolEvent;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIGetSignatureServerEncryptPublicKeyMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIGetSignatureServerEncryptPublicKeyReply;
import org.fenlario.header.AbstractService;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.errorcode.SysErrors;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolState;
import org.fenlario.header.securitymachine.SecretResourcePoolStatus;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;
import org.fenlario.license.AddOnModuleType;
import org.fenlario.license.AfterLicenseChangeExtensionPoint;
import org.fenlario.license.LicenseManager;
import org.fenlario.tag.TagManager;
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
import org.fenlario.zwatch.namespace.SecretResourcePoolNamespace;

/**
 * Implementing AfterLicenseChangeExtensionPoint makes this service the receiver of
 * afterChangeLicense when licenses change.
 */
public class SecretResourcePoolManagerImpl extends AbstractService implements SecretResourcePoolManager, AfterLicenseChangeExtensionPoint {
    private static final CLogger logger = Utils.getLogger(SecretResourcePoolManagerImpl.class);

    @Autowired
    CloudBus bus;
    @Autowired
    private PluginRegistry pluginRgty;
    @Autowired
    protected DatabaseFacade dbf;
    @Autowired
    private TagManager tagMgr;
    @Autowired
    protected CascadeFacade casf;
    @Autowired
    private LicenseManager licenseMgr;
    @Autowired
    private SecretResourcePoolNamespace secretResourcePoolNamespace;
    /**
     * Each newly created pool is handed to this tracker before the creation result is reported.
     */
    @Autowired
    private SecretResourcePoolTrackerImpl tracker;

    /**
     * Maps a pool model to its factory. Only populateExtensions writes to it; the concurrent map
     * lets message threads read it safely.
     */
    private Map<String, SecretResourcePoolFactory> secretResourcePoolFactories = new ConcurrentHashMap<String, SecretResourcePoolFactory>();

    /**
     * Throws CloudRuntimeException for any model with no registered factory, including every model
     * if start() has not run yet.
     */
    @Override
    public SecretResourcePoolFactory getSecretResourcePoolFactory(String secretResourcePoolModel) {
        SecretResourcePoolFactory factory = secretResourcePoolFactories.get(secretResourcePoolModel);
        if (factory == null) {
            throw new CloudRuntimeException("No factory for secretResourcePool, check your crypto.xml");
        }
        return factory;
    }

    /**
     * API and non-API messages take separate dispatch paths, but both can end in passThrough for
     * pool-scoped messages.
     */
    @Override
    @MessageSafe
    public void handleMessage(Message msg) {
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }

    /**
     * Non-API messages are forwarded only when they name a pool; everything else goes to the bus's
     * unknown-message handling.
     */
    private void handleLocalMessage(Message msg) {
        if (msg instanceof SecretResourcePoolMessage) {
            passThrough((SecretResourcePoolMessage) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    /**
     * The two concrete API types are tested before the generic SecretResourcePoolMessage check, so
     * they are handled here and never forwarded to a pool.
     */
    private void handleApiMessage(APIMessage msg) {
        if (msg instanceof APICreateSecretResourcePoolMsg) {
            handle((APICreateSecretResourcePoolMsg) msg);
        } else if (msg instanceof APIGetSignatureServerEncryptPublicKeyMsg) {
            handle((APIGetSignatureServerEncryptPublicKeyMsg) msg);
        } else if (msg instanceof SecretResourcePoolMessage) {
            passThrough((SecretResourcePoolMessage) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    /**
     * Throws OperationFailureException with RESOURCE_NOT_FOUND when no row has this uuid. Throws
     * CloudRuntimeException when the row's model has no factory.
     */
    private SecretResourcePool findSecretResourcePool(String resourcePoolUuid) {
        SecretResourcePoolVO vo = dbf.findByUuid(resourcePoolUuid, SecretResourcePoolVO.class);
        if (vo == null) {
            ErrorCode err = Platform.err(SysErrors.RESOURCE_NOT_FOUND, "cannot find SecretResourcePool[uuid:%s], it may have been deleted", resourcePoolUuid);
            throw new OperationFailureException(err);
        }
        SecretResourcePoolFactory factory = getSecretResourcePoolFactory(vo.getModel());
        return factory.getSecretResourcePool(vo);
    }

    /**
     * Lookup failures are not caught here; they propagate out of handleMessage.
     */
    private void passThrough(SecretResourcePoolMessage msg) {
        SecretResourcePool secretResourcePool = findSecretResourcePool(msg.getSecretResourcePoolUuid());
        secretResourcePool.handleMessage((Message) msg);
    }

    /**
     * The event is built up front with the message id, so the success path and the failure path
     * both publish the same event.
     */
    private void handle(APICreateSecretResourcePoolMsg msg) {
        APICreateSecretResourcePoolEvent evt = new APICreateSecretResourcePoolEvent(msg.getId());
        doCreateSecretResourcePool(msg, new ReturnValueCompletion<SecretResourcePoolInventory>(msg) {
            @Override
            public void success(SecretResourcePoolInventory returnValue) {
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

    /**
     * Always sends exactly one reply. The configured value "None" yields a null key without any
     * lookup.
     */
    private void handle(APIGetSignatureServerEncryptPublicKeyMsg msg) {
        APIGetSignatureServerEncryptPublicKeyReply reply = new APIGetSignatureServerEncryptPublicKeyReply();
        String poolUuid = (String) SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.value(String.class);

        if ("None".equals(poolUuid)) {
            reply.setPublicKey(null);
            bus.reply(msg, reply);
            return;
        }

        // Any RuntimeException from the lookup is swallowed, so the reply goes out with its public
        // key left unset. Examples are a deleted pool, an unknown model, or a failing pool lookup.
        try {
            String encPub = findKey(poolUuid, SecurityMachineKeyType.EncryptPublicKey);
            reply.setPublicKey(encPub);
        } catch (RuntimeException e) {
            // key not available; reply without a public key
        }

        bus.reply(msg, reply);
    }

    /**
     * Uses the caller-supplied uuid when present, otherwise generates one. valueOf throws when the
     * type string matches no SecretResourcePoolType constant, and this happens before the factory
     * persists anything.
     */
    private void doCreateSecretResourcePool(CreateSecretResourcePoolMessage msg, ReturnValueCompletion<SecretResourcePoolInventory> completion) {
        SecretResourcePoolVO svo = new SecretResourcePoolVO();
        if (msg.getResourceUuid() != null) {
            svo.setUuid(msg.getResourceUuid());
        } else {
            svo.setUuid(Platform.getUuid());
        }
        svo.setName(msg.getName());
        svo.setDescription(msg.getDescription());
        svo.setModel(msg.getModel());
        svo.setType(SecretResourcePoolType.valueOf(msg.getType()));
        svo.setZoneUuid(msg.getZoneUuid());
        svo.setHeartbeatInterval(msg.getHeartbeatInterval());
        // Every new pool starts as Unactivated and Connected. The factory may adjust and persist
        // the VO, and the VO it returns supplies the uuid for tags and the inventory.
        svo.setState(SecretResourcePoolState.Unactivated);
        svo.setStatus(SecretResourcePoolStatus.Connected);

        SecretResourcePoolFactory factory = getSecretResourcePoolFactory(msg.getModel());
        SecretResourcePoolVO vo = factory.createSecretResourcePool(svo, msg);

        // Only API-originated creations carry tag input; other CreateSecretResourcePoolMessage
        // implementations skip tagging.
        if (msg instanceof APICreateSecretResourcePoolMsg) {
            APICreateSecretResourcePoolMsg cmsg = (APICreateSecretResourcePoolMsg) msg;
            tagMgr.createTagsFromAPICreateMessage(cmsg,
                    vo.getUuid(),
                    SecretResourcePoolVO.class.getSimpleName());
        }

        // The inventory is reloaded through the factory by uuid, so it reflects what the factory
        // stored rather than the preset VO.
        SecretResourcePoolInventory inv = factory.getSecretResourcePoolInventory(vo.getUuid());
        logger.debug(String.format("successfully create secretResourcePool[name:%s, model:%s, uuid:%s]",
                inv.getName(), vo.getModel(), vo.getUuid()));

        // Tracking starts before completion.success, so the pool is already tracked when the
        // creation event is published.
        tracker.trackSecretResourcePool(inv.getUuid());
        completion.success(inv);
    }

    /**
     * Resolves the pool with the same not-found and no-factory exceptions as message forwarding,
     * then lets the pool look up the key of the given type.
     */
    @Override
    public String findKey(String resourcePoolUuid, SecurityMachineKeyType type) {
        SecretResourcePool pool = findSecretResourcePool(resourcePoolUuid);
        return pool.findByKey(type);
    }

    @Override
    public String getId() {
        return bus.makeLocalServiceId("secretResourcePool");
    }

    /**
     * Returns true once the factories load. A duplicate model throws instead, so start fails.
     */
    @Override
    public boolean start() {
        populateExtensions();
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    /**
     * Two factories reporting the same model raise CloudRuntimeException naming both classes.
     * Factories registered before the clash stay in the map.
     */
    private void populateExtensions() {
        for (SecretResourcePoolFactory f : pluginRgty.getExtensionList(SecretResourcePoolFactory.class)) {
            SecretResourcePoolFactory old = secretResourcePoolFactories.get(f.getSecretResourcePoolModel());
            if (old != null) {
                throw new CloudRuntimeException(String.format("duplicate SecretResourcePoolFactory[%s, %s] for SecretResourcePoolFactory type[%s]",
                        old.getClass().getName(), f.getClass().getName(), f.getSecretResourcePoolModel()));
            }

            secretResourcePoolFactories.put(f.getSecretResourcePoolModel(), f);
        }
    }

    /**
     * Asks the license manager about the CryptoCompliance add-on and runs the alarm seeding only
     * when the result is null. Because this can run on every license change, the seeding is
     * written to tolerate repeats.
     */
    @Override
    public void afterChangeLicense() {
        String aopuuid = licenseMgr.checkAddonAvailability(AddOnModuleType.CryptoCompliance.name);
        if (aopuuid == null) {
            operationWhenCryptoExists();
        }
    }

    private void operationWhenCryptoExists() {
        // All reads and writes in scripts() run as one batch when execute() is called.
        new SQLBatch() {
            @Override
            protected void scripts() {
                // A fixed subscription uuid serves as the lookup key, so repeated runs find the
                // existing row instead of inserting another.
                EventSubscriptionVO secretResourcePoolStatusChangeAlarm = findByUuid("ee66281962013ddca9144450263032d0", EventSubscriptionVO.class);
                if (secretResourcePoolStatusChangeAlarm == null) {
                    secretResourcePoolStatusChangeAlarm = new EventSubscriptionVO();
                    secretResourcePoolStatusChangeAlarm.setUuid("ee66281962013ddca9144450263032d0");
                    secretResourcePoolStatusChangeAlarm.setName("3rd-Party Cryptographic Service Error");
                    secretResourcePoolStatusChangeAlarm.setEventName(SecretResourcePoolNamespace.SecretResourcePoolStatusChange.getName());
                    secretResourcePoolStatusChangeAlarm.setNamespace(secretResourcePoolNamespace.getName());
                    secretResourcePoolStatusChangeAlarm.setState(EventSubscriptionState.Enabled);
                    secretResourcePoolStatusChangeAlarm.setAccountUuid("36cd4930c72bcc1dfa5fe4944f50a73f");
                    secretResourcePoolStatusChangeAlarm.setEmergencyLevel(EmergencyLevel.Emergent);
                    persist(secretResourcePoolStatusChangeAlarm);

                    // The action check runs only when the subscription was just created. The
                    // action is inserted only if no row already links this subscription uuid to
                    // this action uuid.
                    boolean actionExisted = q(EventSubscriptionActionVO.class).eq(EventSubscriptionActionVO_.subscriptionUuid, "ee66281962013ddca9144450263032d0").eq(AlarmActionVO_.actionUuid, "e7d6f5e23bb74e99a2777126078b551c").isExists();
                    if (!actionExisted) {
                        EventSubscriptionActionVO action = new EventSubscriptionActionVO();
                        action.setActionUuid("e7d6f5e23bb74e99a2777126078b551c");
                        action.setActionType(SNSActionFactory.type.toString());
                        action.setSubscriptionUuid("ee66281962013ddca9144450263032d0");
                        persist(action);
                    }
                }
                // Runs whether the subscription is new or found. It attaches the "cn" language tag
                // to the subscription, then flush pushes the pending persists.
                AlarmSystemTagUtils.persistSystemTagOfLanguage(secretResourcePoolStatusChangeAlarm, "cn", "第三方密码服务异常");
                flush();
            }
        }.execute();
    }
}
