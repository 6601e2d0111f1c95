/*
 * Adds a certificate or UKey second factor to the login flow and keeps its global settings
 * consistent. Before login, getAdditionalAuthDesc gives the client an encrypted credential string
 * of the form "<account or username>::<backend type>::<millis>", together with the expected
 * authentication id. The client sends back "ukey" system tags that carry that id and a cipher
 * text. postLogin turns each tag into a facade chosen by authentication type. The facade validates
 * the tag through checkCredentials, which decrypts the credential and enforces a five-minute
 * window, and through checkCertificate. The start hooks make two-factor and CCS certificate login
 * mutually exclusive, and they can log out every session when CCS login is switched off.
 */
package org.fenlario.crypto.auth;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.config.GlobalConfigException;
import org.fenlario.core.db.Q;
import org.fenlario.core.encrypt.EncryptFacade;
import org.fenlario.core.timeout.TimeHelper;
import org.fenlario.crypto.auth.CryptoAuthenticationHelper.AuthSupportSetting;
import org.fenlario.crypto.ccs.CCSCertificateAccountRefVO;
import org.fenlario.crypto.ccs.CCSCertificateAccountRefVO_;
import org.fenlario.crypto.ccs.CCSCertificateAccountState;
import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.crypto.securitymachine.SecurityMachineGlobalConfig;
import org.fenlario.crypto.securitymachine.SecurityMachineManager;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolFactory;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolManager;
import org.fenlario.header.AbstractService;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.identity.IdentityErrors;
import org.fenlario.header.identity.SessionVO;
import org.fenlario.header.identity.SessionVO_;
import org.fenlario.header.identity.login.AdditionalAuthFeature;
import org.fenlario.header.identity.login.LoginAuthConstant;
import org.fenlario.header.identity.login.LoginAuthExtensionPoint;
import org.fenlario.header.identity.login.LoginAuthenticationProcedureDesc;
import org.fenlario.header.identity.login.LoginContext;
import org.fenlario.header.identity.login.LoginSessionInfo;
import org.fenlario.header.message.Message;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecretResourcePoolVO_;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.identity.AuthorizationManager;
import org.fenlario.identity.Session;
import org.fenlario.twoFactorAuthentication.TwoFactorAuthenticationGlobalConfig;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

/**
 * Registered both as a service and as a login extension point, so the same instance answers the
 * login callbacks and the global-config hooks installed in start.
 */
public class CryptoAuthenticationManagerImpl extends AbstractService implements CryptoAuthenticationManager,
        LoginAuthExtensionPoint {
    private static final CLogger logger = Utils.getLogger(CryptoAuthenticationManagerImpl.class);

    @Autowired
    private EncryptFacade credentialEncryptFacade;
    @Autowired
    private CloudBus bus;
    @Autowired
    private TimeHelper timeHelper;
    @Autowired
    private SecurityMachineManager securityMachineManager;
    @Autowired
    private SecretResourcePoolManager resourcePoolManager;

    /**
     * Parsed form of a tag that matches CCS_UKEY ("ukey::{authId}::{cipherText}"); authId names
     * the AuthSupportSetting and cipherText is handed to the facade for verification.
     */
    private static class UKeyTagStruct {
        String authId;
        String cipherText;

        /**
         * Callers filter with CCS_UKEY.isMatch before calling this, so the tag is expected to
         * follow the pattern.
         */
        static UKeyTagStruct convert(String tag) {
            Map<String, String> tokens = CryptoAuthenticationSystemTags.CCS_UKEY.getTokensByTag(tag);
            UKeyTagStruct struct = new UKeyTagStruct();
            struct.authId = tokens.get(CryptoAuthenticationSystemTags.AUTHENTICATION_ID_TOKEN);

            struct.cipherText = tokens.get(CryptoAuthenticationSystemTags.CCS_CIPHER_TEXT_TOKEN);

            return struct;
        }

        /**
         * Used in the warning logged when a tag fails authentication, so the log line shows both
         * the id and the cipher text.
         */
        @Override
        public String toString() {
            return "{" +
                    "authId='" + authId + '\'' +
                    ", cipherText='" + cipherText + '\'' +
                    '}';
        }
    }

    /**
     * Reads the pool configured for login authentication and finds that pool's model to choose the
     * client implementation, then connects the client to the pool. The literal "None" counts as
     * not configured; a missing model and a failed connect also throw, with the connect error
     * attached as the cause.
     */
    public SecurityMachineClient initSecurityMachineClient() {
        String resourceUuid = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.value(String.class);
        logger.debug(String.format("the resourcePoolUuid required for authentication is %s", resourceUuid));
        if (resourceUuid.equals("None")) {
            throw new OperationFailureException(Platform.operr("the identity authentication does not specify the resource pool to provide the service"));
        }

        String model = Q.New(SecretResourcePoolVO.class).select(SecretResourcePoolVO_.model).eq(ResourceVO_.uuid, resourceUuid).findValue();
        if (model == null) {
            throw new OperationFailureException(Platform.operr("cannot find model for secretResourcePool [%s]", resourceUuid));
        }
        SecurityMachineClient client = securityMachineManager.getSecurityMachineClient(model);
        ErrorableValue<Boolean> response = client.connect(resourceUuid);
        if (!response.isSuccess()) {
            throw new OperationFailureException(Platform.operr("failed to connect remote crypto server").withCause(response.error));
        }

        return client;
    }

    /**
     * True only when the current resource pool has both an encryption public key and an encryption
     * subject DN. A null pool uuid or a missing public key returns false without checking the DN.
     */
    public boolean isMSEnvelopeEnable() {
        String resourcePoolUuid = CryptoAuthenticationHelper.currentResourcePoolUuid();
        if (resourcePoolUuid == null) {
            return false;
        }

        String key = resourcePoolManager.findKey(resourcePoolUuid, SecurityMachineKeyType.EncryptPublicKey);
        if (key == null) {
            return false;
        }

        String subjectDN = resourcePoolManager.findKey(resourcePoolUuid, SecurityMachineKeyType.EncryptSubjectDN);
        if (subjectDN != null) {
            return true;
        }

        return false;
    }

    /**
     * Returns null when CCS certificate login is disabled, when the account has no Enabled
     * certificate reference, or when the current pool type has no settings. A single setting is
     * returned as it is. With several settings, MS envelope wins only if isMSEnvelopeEnable holds;
     * otherwise any UKey setting is used, or null. Example: settings [UKey, MSEnvelope] on a pool
     * with no subject DN key give the UKey setting.
     */
    public AuthSupportSetting findAuthenticationSettingForAccount(String accountUuid) {
        if (!CryptoAuthenticationHelper.isCCSCertificateAuthLoginEnable()) {
            return null;
        }

        boolean delegated = Q.New(CCSCertificateAccountRefVO.class)
                .eq(CCSCertificateAccountRefVO_.accountUuid, accountUuid)
                .eq(CCSCertificateAccountRefVO_.state, CCSCertificateAccountState.Enabled).isExists();
        if (!delegated) {
            return null;
        }

        List<AuthSupportSetting> supportList = CryptoAuthenticationHelper.findAllSupportSettingsByResourceType(CryptoAuthenticationHelper.currentResourcePoolType());
        if (supportList.isEmpty()) {
            return null;
        }

        if (supportList.size() == 1) {
            return supportList.get(0);
        }

        Optional<AuthSupportSetting> optional = supportList.stream().filter(AuthSupportSetting::isMSEnvelopeAuthenticationType).findAny();
        boolean msEnvelopeSupport = optional.isPresent();
        if (msEnvelopeSupport && isMSEnvelopeEnable()) {
            return optional.get();
        }

        return supportList.stream().filter(AuthSupportSetting::isUKeyAuthenticationType).findAny()
                .orElse(null);
    }

    /**
     * A null result means the account needs no extra authentication, and postLogin and
     * getAdditionalAuthDesc both rely on that.
     */
    @Override
    public String findAuthenticationIdForAccount(String accountUuid) {
        AuthSupportSetting setting = findAuthenticationSettingForAccount(accountUuid);

        return setting == null ? null : setting.authenticationId;
    }

    /**
     * Separates an outage from a bad credential. If the root cause is that no security machine is
     * available, the result is a server error; any other cause becomes the generic authentication
     * failure.
     */
    private ErrorCode createErrorCodeWhenBundleDecryptFail(ErrorCode errorCode) {
        if (SecurityMachineErrors.NO_AVAILABLE_MACHINES.code.equals(errorCode.rootCause().getCode())) {
            return Platform.err(
                    IdentityErrors.ADDITION_AUTHENTICATION_SERVER_ERROR,
                    "additional authentication server raise an error"
            );
        } else {
            return additionAuthFailErrorCode();
        }
    }

    /**
     * Throws CloudRuntimeException for any authentication type other than UKey, MS envelope or Jit.
     */
    @Override
    public CryptoAuthenticationFacade createFacade(AuthSupportSetting setting) {
        // Each call builds a new facade from the setting. Jit is recognised by comparing the enum
        // directly, unlike the two helper predicates above.
        if (setting.isUKeyAuthenticationType()) {
            return new UKeyCryptoAuthenticationFacade().initBySetting(setting);
        } else if (setting.isMSEnvelopeAuthenticationType()) {
            return new MSEnvelopeCryptoAuthenticationFacade().initBySetting(setting);
        } else if (setting.authenticationType == AuthenticationType.Jit) {
            return new JitCryptoAuthenticationFacade().initBySetting(setting);
        } else {
            throw new CloudRuntimeException("failed to parse AuthenticationType in AuthSupportSetting: " + setting.authenticationType);
        }
    }

    /**
     * A single generic failure code is used for a wrong login name, backend type, timestamp or
     * certificate, so the caller cannot tell which check failed; the details go only to the log.
     */
    private ErrorCode additionAuthFailErrorCode() {
        return Platform.err(
                IdentityErrors.ADDITION_AUTHENTICATION_FAIL,
                "additional authentication failed"
        );
    }

    /**
     * The parameter is an account uuid. The result is true only when the account resolves to an
     * authentication id and also has an Enabled certificate reference.
     */
    private boolean needUKeyAuthentication(String resourceUuid) {
        String authId = findAuthenticationIdForAccount(resourceUuid);
        if (authId == null) {
            return false;
        }
        return Q.New(CCSCertificateAccountRefVO.class)
                .eq(CCSCertificateAccountRefVO_.accountUuid, resourceUuid)
                .eq(CCSCertificateAccountRefVO_.state, CCSCertificateAccountState.Enabled)
                .isExists();
    }

    /**
     * Null or empty input gives an empty list. Tags that do not match the ukey pattern are
     * dropped, and the matching tags keep their order.
     */
    private List<UKeyTagStruct> getUKeyCipherTagFromMessage(List<String> systemTags) {
        if (systemTags == null || systemTags.isEmpty()) {
            return Collections.emptyList();
        }

        return systemTags.stream().filter(systemTag ->
                CryptoAuthenticationSystemTags.CCS_UKEY.isMatch(systemTag)).map(UKeyTagStruct::convert
        ).collect(Collectors.toList());
    }


    /**
     * The service handles no messages of its own; every message goes to the bus as unknown.
     */
    @Override
    public void handleMessage(Message msg) {
        bus.dealWithUnknownMessage(msg);
    }

    @Override
    public String getId() {
        return bus.makeLocalServiceId("cryptoAuthentication");
    }

    @Override
    public boolean start() {
        // The validators are installed first, so mutually exclusive settings are rejected before
        // the update extension can react to them.
        installSystemTagValidator();
        setupGlobalConfig();
        return true;
    }

    /**
     * The hook runs only when CCS login is being turned off. It logs out every session, but only
     * if the login pool uuid is still at its default value; a pool that has been configured leaves
     * sessions alone.
     */
    private void setupGlobalConfig() {
        CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.installLocalUpdateExtension((oldConfig, newConfig) -> {
            Boolean enable = newConfig.value(Boolean.class);
            if (enable) {
                return;
            }

            if (!SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.getDefaultValue().equals(SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.value())) {
                return;
            }

            // Loads the uuid of every stored session and logs each one out, whatever account it
            // belongs to.
            List<String> sessionUuids = Q.New(SessionVO.class).select(SessionVO_.uuid).listValues();
            sessionUuids.forEach(Session::logout);
            logger.debug("logout all accounts");
        });
    }

    @Override
    public boolean stop() {
        return true;
    }

    /**
     * Each validator lets any value except the string "false" through to its check, then rejects
     * it if the other feature is currently enabled. This means only one of two-factor auth and CCS
     * certificate login can be switched on at a time.
     */
    private void installSystemTagValidator() {
        TwoFactorAuthenticationGlobalConfig.ENABLE_TWOFA_AUTH.installValidateExtension((category, name, oldValue, newValue) -> {
            if (Objects.equals(newValue, Boolean.FALSE.toString())) {
                return;
            }

            if (CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.value(Boolean.class)) {
                throw new GlobalConfigException("could not enable two-factor authentication when CCS certificate authentication is enabled");
            }
        });

        CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.installValidateExtension((category, name, oldValue, newValue) -> {
            if (Objects.equals(newValue, Boolean.FALSE.toString())) {
                return;
            }

            if (TwoFactorAuthenticationGlobalConfig.ENABLE_TWOFA_AUTH.value(Boolean.class)) {
                throw new GlobalConfigException("could not enable CCS certificate authentication when two-factor authentication is enabled");
            }
        });

    }

    @Override
    public ErrorCode beforeExecuteLogin(LoginContext loginContext) {
        // Returning null places no restriction before the login runs.
        return null;
    }

    @Override
    public ErrorCode postLogin(LoginContext loginContext, LoginSessionInfo info) {
        // Login passes without extra checks when the account has no expected authentication id.
        String expectAuthId = findAuthenticationIdForAccount(loginContext.getAccountUuid());

        if (expectAuthId == null) {
            return null;
        }

        List<UKeyTagStruct> uKeyStructs = getUKeyCipherTagFromMessage(loginContext.getSystemTags());

        // With no ukey tag, the login fails with an error that carries fresh credentials and the
        // facade's properties, which the client can use for another attempt.
        if (uKeyStructs.isEmpty()) {
            return createAdditionAuthErrorCode(loginContext, expectAuthId);
        }

        // Every tag must pass. The first tag with a different authId, an unknown setting or a
        // failed facade check stops the loop and decides the result.
        for (UKeyTagStruct uKeyStruct : uKeyStructs) {
            if (!Objects.equals(uKeyStruct.authId, expectAuthId)) {
                return createAdditionAuthErrorCode(loginContext, expectAuthId);
            }

            AuthSupportSetting setting = CryptoAuthenticationHelper.findAuthSettingByIdOrNull(uKeyStruct.authId);
            if (setting == null) {
                return createAdditionAuthErrorCode(loginContext, expectAuthId);
            }

            CryptoAuthenticationFacade facade = createFacade(setting);
            facade.setSystemTags(loginContext.getSystemTags());
            // The facade calls back into this class. The plain text it recovers must decode to
            // valid credentials for this login, and the certificate must belong to this account.
            facade.setPlainTextChecker(text -> checkCredentials(loginContext, text));
            facade.setCertificateChecker(certificate -> checkCertificate(loginContext, certificate));

            ErrorableValue<CCSCertificateStruct> errorableValue = facade.authenticate(uKeyStruct.cipherText);
            if (!errorableValue.isSuccess()) {
                logger.warn(String.format("authenticate account fail, uKey tag:[%s]", uKeyStruct));
                // The facade's own error is returned as it is, not mapped to the generic failure.
                return errorableValue.error;
            }
        }

        return null;
    }

    /**
     * No action is taken after a successful login.
     */
    @Override
    public void afterLoginSuccess(LoginContext loginContext, LoginSessionInfo info) {
    }

    /**
     * No action is taken after a failed login.
     */
    @Override
    public void afterLoginFailure(LoginContext loginContext, LoginSessionInfo info, ErrorCode errorCode) {
    }

    @Override
    public AdditionalAuthFeature getAdditionalAuthFeature() {
        return LoginAuthConstant.basicLoginControl;
    }

    @Override
    public LoginAuthenticationProcedureDesc getAdditionalAuthDesc(LoginContext loginContext) {
        // Null tells the login flow to add no crypto authentication step.
        if (!CryptoAuthenticationHelper.isCCSCertificateAuthLoginEnable()) {
            return null;
        }

        Set<String> accontUuidSet = loginContext.findPossibleUserUuidSet();
        // When the login name maps to no account, or to more than one, the default description is
        // used instead of an account-specific one.
        if (accontUuidSet.isEmpty()) {
            return defaultAdditionalAuthDesc(loginContext);
        }

        if (accontUuidSet.size() != 1) {
            return defaultAdditionalAuthDesc(loginContext);
        }

        String expectAccountUuid = accontUuidSet.iterator().next();
        String expectAuthId = findAuthenticationIdForAccount(expectAccountUuid);
        if (expectAuthId == null) {
            // The single matching account needs no extra authentication, so no step is described.
            return null;
        } else {
            return getAdditionalAuthDesc(loginContext, expectAccountUuid, expectAuthId);
        }
    }

    private LoginAuthenticationProcedureDesc defaultAdditionalAuthDesc(LoginContext loginContext) {
        if (!CryptoAuthenticationHelper.isCCSCertificateAuthLoginEnable()) {
            return null;
        }

        // Uses the first support setting for the current pool type, whatever its type. A random
        // uuid stands in for the account uuid when the facade's extra properties are requested.
        List<AuthSupportSetting> supportList = CryptoAuthenticationHelper.findAllSupportSettingsByResourceType(CryptoAuthenticationHelper.currentResourcePoolType());
        if (supportList.isEmpty()) {
            return null;
        }

        String expectAuthId = supportList.get(0).authenticationId;
        if (expectAuthId == null) {
            return null;
        } else {
            return getAdditionalAuthDesc(loginContext, Platform.getUuid(), expectAuthId);
        }
    }

    private LoginAuthenticationProcedureDesc getAdditionalAuthDesc(LoginContext loginContext, String expectAccountUuid,
                                                                   String expectAuthId) {
        // The description carries the authentication id, the encrypted credentials and the ukey
        // type. If the credentials cannot be generated, it carries only the "error" property
        // instead.
        LoginAuthenticationProcedureDesc desc = new LoginAuthenticationProcedureDesc();
        desc.setName("cryptoAuthentication");
        desc.addProperty("authentications", expectAuthId);
        ErrorableValue<String> credentials = createCredentials(loginContext, timeHelper.getCurrentTimeMillis());

        if (credentials.isSuccess()) {
            desc.addProperty("credentials", credentials.result);
            desc.addProperty("ukeyType", getLoginUkeyType());

            // Any exception from the setting lookup, the facade creation or the extra properties
            // is dropped, so the description is still returned with the credentials already added.
            try {
                AuthSupportSetting setting = CryptoAuthenticationHelper.findAuthSettingById(expectAuthId);
                CryptoAuthenticationFacade facade = createFacade(setting);
                facade.additionLoginProperties(expectAccountUuid).forEach(desc::addProperty);
            } catch (Exception ignore) {
                // additional login properties are optional; failures are ignored
            }
        } else {
            desc.addProperty("error", credentials.error.toString());
        }
        return desc;
    }

    /**
     * Only OperationFailureException is converted. When no security machine is available the
     * result is a server error; any other encryption failure becomes
     * ADDITION_AUTHENTICATION_ERROR.
     */
    private ErrorableValue<String> encryptCredentials(String rawCredentials) {
        try {
            return ErrorableValue.of(credentialEncryptFacade.encrypt(rawCredentials));
        } catch (OperationFailureException e) {
            ErrorCode errorCode = e.getErrorCode();

            logger.warn(String.format("failed to create credentials because: %s", errorCode.getReadableDetails()));
            if (SecurityMachineErrors.NO_AVAILABLE_MACHINES.code.equals(errorCode.rootCause().getCode())) {
                return ErrorableValue.ofErrorCode(Platform.err(
                        IdentityErrors.ADDITION_AUTHENTICATION_SERVER_ERROR,
                        "failed to generate credential"));
            } else {
                return ErrorableValue.ofErrorCode(Platform.err(
                        IdentityErrors.ADDITION_AUTHENTICATION_ERROR,
                        "failed to generate credential"));
            }
        }
    }

    /**
     * Works like encryptCredentials, but a failure that is not an outage becomes
     * ADDITION_AUTHENTICATION_FAIL, so a cipher text that cannot be decrypted counts as a failed
     * login.
     */
    private ErrorableValue<String> decryptCredentials(String cipherCredentials) {
        try {
            return ErrorableValue.of(credentialEncryptFacade.decrypt(cipherCredentials));
        } catch (OperationFailureException e) {
            ErrorCode errorCode = e.getErrorCode();
            logger.warn(String.format("failed to decrypt credentials because: %s", errorCode));

            if (SecurityMachineErrors.NO_AVAILABLE_MACHINES.code.equals(errorCode.rootCause().getCode())) {
                return ErrorableValue.ofErrorCode(Platform.err(
                        IdentityErrors.ADDITION_AUTHENTICATION_SERVER_ERROR,
                        "failed to decrypt credential"));
            } else {
                return ErrorableValue.ofErrorCode(Platform.err(
                        IdentityErrors.ADDITION_AUTHENTICATION_FAIL,
                        "failed to decrypt credential"));
            }
        }
    }

    private ErrorableValue<String> createCredentials(LoginContext loginContext, long time) {
        // The account uuid is used when it is known, and the username otherwise; checkCredentials
        // accepts either. Example: account uuid null, username "admin", backend "X", time 1000
        // gives the plain text "admin::X::1000" before encryption.
        String fragment1 = loginContext.getAccountUuid() == null ? loginContext.getUsername() : loginContext.getAccountUuid();
        String fragment2 = loginContext.getLoginBackendType();
        return encryptCredentials(String.format("%s::%s::%s", fragment1, fragment2, time));
    }

    private ErrorCode checkCredentials(LoginContext loginContext, String credentials) {
        ErrorableValue<String> result = decryptCredentials(credentials);

        if (!result.isSuccess()) {
            return result.error;
        }

        String plainText = result.result;

        // There must be exactly three parts, so a username or backend type that itself contains
        // "::" makes the check fail.
        String[] array = plainText.split("::");
        if (array.length != 3) {
            return additionAuthFailErrorCode();
        }

        // check loginName
        String fragment1 = array[0];
        // The first part may equal either the account uuid or the username, matching the choice
        // made in createCredentials.
        if (!Objects.equals(loginContext.getAccountUuid(), fragment1) && !Objects.equals(loginContext.getUsername(), fragment1)) {
            return additionAuthFailErrorCode();
        }

        // check loginBackendType
        String fragment2 = array[1];
        if (!Objects.equals(loginContext.getLoginBackendType(), fragment2)) {
            return additionAuthFailErrorCode();
        }

        // check time
        // 5min
        try {
            long item2 = Long.parseLong(array[2]);
            long now = timeHelper.getCurrentTimeMillis();
            // The timestamp may not be in the future, and its age must be under 300000 ms.
            // Example: issued at 1000000, now 1299999 passes, while now 1300000 is expired.
            if (item2 > now || now - item2 >= 5 * 60 * 1000L) {
                logger.warn(String.format("credentials is expired [accountUuid=%s]", loginContext.getAccountUuid()));
                return additionAuthFailErrorCode();
            }
        } catch (NumberFormatException ignore) {
            logger.warn("credentials is invalid");
            return additionAuthFailErrorCode();
        }

        return null;
    }

    private ErrorCode checkCertificate(LoginContext loginContext, CCSCertificateStruct certificate) {
        // A null result from the helper means the certificate is accepted for this account; any
        // error is logged and replaced by the generic failure.
        ErrorCode errorCode = CryptoAuthenticationHelper.checkAccountCertificate(loginContext.getAccountUuid(), certificate);
        if (errorCode == null) {
            return null;
        }

        logger.warn(String.format("failed to check certificate: %s", errorCode));
        return additionAuthFailErrorCode();
    }

    private ErrorCode createAdditionAuthErrorCode(LoginContext loginContext, String authId) {
        // If the fresh credentials cannot be generated, that error is returned in place of the
        // additional-authentication error.
        ErrorableValue<String> credentials = createCredentials(loginContext, timeHelper.getCurrentTimeMillis());

        if (!credentials.isSuccess()) {
            return credentials.error;
        }

        Map<String, String> properties = new HashMap<>();
        properties.put("credentials", credentials.result);
        AuthSupportSetting setting = CryptoAuthenticationHelper.findAuthSettingById(authId);
        CryptoAuthenticationFacade facade = createFacade(setting);
        // The facade's properties are added after "credentials", so a facade property with the
        // same key replaces it.
        properties.putAll(facade.additionLoginProperties(loginContext.getAccountUuid()));
        return AuthorizationManager.createAdditionAuthErrorCode(properties, authId);
    }

    /**
     * Resolves the ukey type through the pool configured for login: it finds the pool's model,
     * then the factory for that model, then asks the factory for the type of that pool.
     */
    private String getLoginUkeyType() {
        String poolForAuth = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.value(String.class);

        String model = Q.New(SecretResourcePoolVO.class)
                .select(SecretResourcePoolVO_.model)
                .eq(ResourceVO_.uuid, poolForAuth)
                .findValue();
        SecretResourcePoolFactory factory = resourcePoolManager.getSecretResourcePoolFactory(model);
        return factory.getSecretResourcePoolUkeyType(poolForAuth);
    }
}
