/*
 * Answers whether crypto features are configured and whether a security machine's state may
 * change, using global settings and the security machine table, and runs encryption and decryption
 * through a resource pool's client. The static checks treat a setting that equals its default
 * value as not set. The state-change checks combine those checks with queries on
 * SecurityMachineVO, so the auth login pool keeps at least one enabled machine while crypto login
 * is on. encrypt and decrypt find the data protect pool's model, get a client for it from the
 * injected SecurityMachineManager, connect, run one operation in a new transaction, then close the
 * client. Failures come back as ErrorableValue errors, not as exceptions.
 */
package org.fenlario.crypto.securitymachine;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.fenlario.core.Platform;
import org.fenlario.core.config.GlobalConfig;
import org.fenlario.core.db.Q;
import org.fenlario.core.encrypt.EncryptGlobalConfig;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.crypto.auth.CryptoAuthenticationGlobalConfig;
import org.fenlario.header.core.encrypt.PasswordEncryptType;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecretResourcePoolVO_;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStateEvent;
import org.fenlario.header.securitymachine.SecurityMachineStatus;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

/**
 * preConstruction with BY_TYPE autowiring lets Spring inject securityMachineManager even into
 * instances created with new; only the instance methods encrypt and decrypt need it.
 */
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class SecurityMachineHelper {
    protected final static CLogger logger = Utils.getLogger(SecurityMachineBase.class);
    /**
     * Supplies a client per pool model; only initSecurityMachineClient reads it.
     */
    @Autowired
    private SecurityMachineManager securityMachineManager;

    public SecurityMachineHelper() {
        ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                .ajc$before$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$1$e854fa65(this);
    }

    public static boolean isSecurityMachineEncryptDriver() {
        // Any configured driver other than the default counts, whatever its value.
        boolean isDefaultDriver = EncryptGlobalConfig.ENCRYPT_DRIVER.defaultValue(String.class).equals(EncryptGlobalConfig.ENCRYPT_DRIVER.value(String.class));
        return !isDefaultDriver;
    }

    public static boolean isEnableSecurityResourceEncryption() {
        // True only when the password encrypt setting equals the SecurityResourceEncryption enum
        // name exactly.
        boolean isSecurityResourceEncryptionEnable = PasswordEncryptType.SecurityResourceEncryption.toString().equals(EncryptGlobalConfig.ENABLE_PASSWORD_ENCRYPT.value(String.class));
        return isSecurityResourceEncryptionEnable;
    }

    /**
     * All three must hold: data protect pool set, security resource encryption selected, and a
     * non-default encrypt driver; the first failing check returns false.
     */
    public static boolean isDataProtectEnable() {
        if (SecurityMachineHelper.checkDataProtectSetupTheResourcePool() != null) {
            return false;
        }
        if (!SecurityMachineHelper.isEnableSecurityResourceEncryption()) {
            return false;
        }
        if (!SecurityMachineHelper.isSecurityMachineEncryptDriver()) {
            return false;
        }

        return true;
    }

    static boolean isCryptoFunctionEnable() {
        // Crypto being enabled is decided by the CCS certificate login switch alone.
        return CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.value(Boolean.class);
    }

    /**
     * False both when the machine does not exist and when it belongs to another pool.
     */
    static boolean securityMachineInTheResourcePool(String securityMachineUuid, String poolUuid) {
        return Q.New(SecurityMachineVO.class)
                .eq(ResourceVO_.uuid, securityMachineUuid)
                .eq(SecurityMachineVO_.secretResourcePoolUuid, poolUuid)
                .isExists();
    }

    /**
     * Leaving out the given machine lets callers ask whether the pool would still have an Enabled
     * and Synced member without it.
     */
    static boolean existOtherSyncedSecurityMachine(String secretResourcePoolUuid, String exceptSecurityMachineUUid) {
        return Q.New(SecurityMachineVO.class)
                .eq(SecurityMachineVO_.secretResourcePoolUuid, secretResourcePoolUuid)
                .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled)
                .eq(SecurityMachineVO_.status, SecurityMachineStatus.Synced)
                .notEq(ResourceVO_.uuid, exceptSecurityMachineUUid)
                .isExists();
    }

    /**
     * Like existOtherSyncedSecurityMachine but ignores status, so an Enabled machine in any status
     * counts.
     */
    static boolean existOtherEnabledSecurityMachine(String secretResourcePoolUuid, String exceptSecurityMachineUUid) {
        return Q.New(SecurityMachineVO.class)
                .eq(SecurityMachineVO_.secretResourcePoolUuid, secretResourcePoolUuid)
                .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled)
                .notEq(ResourceVO_.uuid, exceptSecurityMachineUUid)
                .isExists();
    }

    /**
     * Ignores both state and status: any other machine in the pool counts.
     */
    public static boolean existOtherSecurityMachine(String secretResourcePoolUuid, String exceptSecurityMachineUUid) {
        return Q.New(SecurityMachineVO.class)
                .eq(SecurityMachineVO_.secretResourcePoolUuid, secretResourcePoolUuid)
                .notEq(ResourceVO_.uuid, exceptSecurityMachineUUid)
                .isExists();
    }

    /**
     * Always looks at the auth login pool, not the machine's own pool. Example: the pool holds A
     * Enabled and B Disabled; a disable event for A finds no other enabled machine and returns
     * true, while any other event for A returns false.
     */
    static boolean isDisableTheLastSecurityMachineOfCryptoServer(String changeStateEvent, String securityMachineUUid) {
        String poolUuidForAuth = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.value(String.class);
        boolean existOtherEnabledSecurityMachine = existOtherEnabledSecurityMachine(poolUuidForAuth, securityMachineUUid);
        if (!existOtherEnabledSecurityMachine) {
            if (SecurityMachineStateEvent.disable.toString().equals(changeStateEvent)) {
                return true;
            }
        }
        return false;
    }

    public static ErrorCode checkCryptoFunctionSetupTheResourcePool() {
        // The auth login pool is checked first, so when both pools are unset only its error is
        // returned.
        if (checkAuthLoginSetupTheResourcePool() != null) {
            return checkAuthLoginSetupTheResourcePool();
        }
        if (checkDataProtectSetupTheResourcePool() != null) {
            return checkDataProtectSetupTheResourcePool();
        }
        return null;
    }

    public static ErrorCode checkAuthLoginSetupTheResourcePool() {
        String poolUuidForAuth = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.value(String.class);
        // A pool uuid equal to the config default means no pool has been chosen.
        if (poolUuidForAuth.equals(SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.getDefaultValue())) {
            return Platform.argerr("the crypto function is enabled but the resource pool[%s] for auto login is not set.", poolUuidForAuth);
        }
        return null;
    }

    public static ErrorCode checkDataProtectSetupTheResourcePool() {
        String poolUuidForProtect = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.value(String.class);
        if (poolUuidForProtect.equals(SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.getDefaultValue())) {
            return Platform.argerr("the crypto function is enabled but the resource pool[%s] for data protect is not set.", poolUuidForProtect);
        }
        return null;
    }

    static ErrorCode changeStateCanBeOperated(String securityMachineUuid, String changeStateEvent) {
        SecurityMachineState state = Q.New(SecurityMachineVO.class)
                .select(SecurityMachineVO_.state)
                .eq(ResourceVO_.uuid, securityMachineUuid)
                .findValue();
        // Only the Exception state blocks a manual change; Enabled and Disabled machines pass.
        if (SecurityMachineState.Exception.equals(state)) {
            return Platform.argerr("the current state[%s] does not allow manual modification of the state", state.toString());
        }
        return null;
    }

    static boolean skipChangeStateValidate(String securityMachineUuid, String changeStateEvent) {
        SecurityMachineState state = Q.New(SecurityMachineVO.class)
                .select(SecurityMachineVO_.state)
                .eq(ResourceVO_.uuid, securityMachineUuid)
                .findValue();
        // True for a Disabled machine, telling the caller it may skip the change-state validation.
        return SecurityMachineState.Disabled.equals(state);
    }

    /**
     * Checks run in order: crypto off allows everything; unset pools give an error; machines
     * outside the auth login pool are allowed; disabling the last enabled machine of that pool is
     * refused.
     */
    static ErrorCode checkEnableCryptoCanChangeState(String securityMachineUuid, String changeStateEvent) {
        if (!isCryptoFunctionEnable()) {
            return null;
        }
        ErrorCode error = checkCryptoFunctionSetupTheResourcePool();
        if (error != null) {
            return error;
        }

        String poolUuidForAuth = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.value(String.class);
        if (!securityMachineInTheResourcePool(securityMachineUuid, poolUuidForAuth)) {
            // machines outside the auth login pool are not restricted
            return null;
        }

        if (isDisableTheLastSecurityMachineOfCryptoServer(changeStateEvent, securityMachineUuid)) {
            return Platform.argerr("cannot disable all security machines when the crypto function is enabled");
        }

        return null;
    }

    /**
     * Reads the pool uuid from the given setting, finds the pool's model, gets that model's client
     * and connects it to the pool. On success the returned client is connected and the caller must
     * close it.
     */
    private ErrorableValue<SecurityMachineClient> initSecurityMachineClient(GlobalConfig securityMachineResourcePool) {
        String secretResourcePoolUuid = securityMachineResourcePool.value(String.class);
        // An empty uuid fails before any database lookup.
        if (StringUtils.isEmpty(secretResourcePoolUuid)) {
            return ErrorableValue.ofErrorCode(Platform.operr("check whether the resource pool uuid is set for authentication"));
        }
        String model = Q.New(SecretResourcePoolVO.class)
                .select(SecretResourcePoolVO_.model)
                .eq(ResourceVO_.uuid, secretResourcePoolUuid)
                .findValue();
        if (model == null) {
            return ErrorableValue.ofErrorCode(Platform.operr("cannot find model for secretResourcePool [%s]", secretResourcePoolUuid));
        }

        // The client is picked by the pool's model string, so pools of different models get
        // different client implementations.
        SecurityMachineClient client = securityMachineManager.getSecurityMachineClient(model);
        ErrorCode error = client.connect(secretResourcePoolUuid).error;
        if (error != null) {
            return ErrorableValue.ofErrorCode(error);
        }
        return ErrorableValue.of(client);
    }

    /**
     * REQUIRES_NEW runs the pool lookup and the client call in their own transaction, apart from
     * any transaction of the caller.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public ErrorableValue<String> encrypt(String data, String algType, String exceptionText) {
        // Null or empty data or algType is rejected before any lookup or connection.
        if (StringUtils.isEmpty(data) || StringUtils.isEmpty(algType)) {
            return ErrorableValue.ofErrorCode(Platform.operr("encrypt data[%s] or algType[%s] is null", data, algType));
        }

        ErrorableValue clientResponse = initSecurityMachineClient(SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT);
        if (!clientResponse.isSuccess()) {
            return ErrorableValue.ofErrorCode(clientResponse.error);
        }

        // try-with-resources closes the client once the chosen operation returns, and also when it
        // throws.
        try (SecurityMachineClient client = (SecurityMachineClient) clientResponse.result) {
            // algType must be the exact name of an EncryptType constant; any other name makes
            // valueOf throw IllegalArgumentException, which the catch below turns into an error.
            switch (EncryptType.valueOf(algType)) {
                case SM4:
                    return client.sm4Encrypt(data);
                case HMAC:
                    return client.hmac(data);
                case DIGEST:
                    return client.digest(data);
                case DIGEST_LOCAL:
                    return client.digestLocal(data);
                default:
                    return ErrorableValue.ofErrorCode(Platform.operr("unknown encryptType[%s]", algType));
            }
        } catch (Exception e) {
            // Any exception from valueOf or the client becomes an operr built from exceptionText
            // and the exception message, both passed as format arguments.
            return ErrorableValue.ofErrorCode(Platform.operr("%s: %s", exceptionText, e.getMessage()));
        }
    }


    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public ErrorableValue<String> decrypt(String data, String algType, String exceptionText) {
        if (StringUtils.isEmpty(data) || StringUtils.isEmpty(algType)) {
            return ErrorableValue.ofErrorCode(Platform.operr("decrypt data[%s] or algType[%s] is null", data, algType));
        }
        // Only SM4 is accepted; HMAC and the digest types that encrypt supports are rejected.
        if (!EncryptType.SM4.toString().equals(algType)) {
            return ErrorableValue.ofErrorCode(Platform.operr("invalid decrypt algType: %s", algType));
        }

        ErrorableValue clientResponse = initSecurityMachineClient(SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT);
        // The pool setup and connection result is checked here through its error field.
        if (clientResponse.error != null) {
            return ErrorableValue.ofErrorCode(clientResponse.error);
        }
        try (SecurityMachineClient client = (SecurityMachineClient) clientResponse.result) {
            return client.sm4Decrypt(data);
        } catch (Exception e) {
            return ErrorableValue.ofErrorCode(Platform.operr("%s: %s", exceptionText, e.getMessage()));
        }
    }

    /**
     * Connects a client of the model, made for the pool type, with the given parameters; null when
     * the servers answer, else the error.
     */
    public ErrorCode checkClientAllServerAvailable(String model, String type, List<String> params) {
        try (SecurityMachineClient client = securityMachineManager.getSecurityMachineClientFactory(model).create(type)) {
            ErrorableValue<Boolean> res = client.connect(params);
            return res.isSuccess() ? null : res.error;
        } catch (Exception e) {
            return Platform.operr("failed to connect the servers of model[%s]: %s", model, e.getMessage());
        }
    }

    public static boolean isSm4EncryptionModeSet() {
        // As with the pool settings, a value equal to the default counts as unset.
        return !SecurityMachineGlobalConfig.SECURITY_MACHINE_SM4_ENCRYPTION_MODE.value(String.class).
                equals(SecurityMachineGlobalConfig.SECURITY_MACHINE_SM4_ENCRYPTION_MODE.defaultValue(String.class));
    }

    public static boolean isSm4PaddingModeSet() {
        return !SecurityMachineGlobalConfig.SECURITY_MACHINE_SM4_PADDING_MODE.value(String.class).
                equals(SecurityMachineGlobalConfig.SECURITY_MACHINE_SM4_PADDING_MODE.defaultValue(String.class));
    }

    public static String getGlobalSm4EncryptionModeSet() {
        // Returns the raw value, even when it is the default; isSm4EncryptionModeSet tells whether
        // it was changed.
        return SecurityMachineGlobalConfig.SECURITY_MACHINE_SM4_ENCRYPTION_MODE.value(String.class);
    }

    public static String getGlobalSm4PaddingModeSet() {
        return SecurityMachineGlobalConfig.SECURITY_MACHINE_SM4_PADDING_MODE.value(String.class);
    }
}
