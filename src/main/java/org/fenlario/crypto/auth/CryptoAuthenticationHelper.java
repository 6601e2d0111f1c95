/*
 * Supports certificate-based login against a security-machine resource pool. It resolves the
 * configured pool and its model, and picks an authentication setting for it from a classpath YAML
 * file that is loaded once and cached. Certificate identity (subject DN plus serial) travels
 * through a Base64 JSON system tag, and an account's stored certificate is compared against a
 * presented one. Pool lookups return null whenever certificate login is disabled, so default
 * setting selection then fails.
 */
package org.fenlario.crypto.auth;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.persistence.Tuple;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.yaml.snakeyaml.Yaml;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.ccs.CCSCertificateAccountRefVO;
import org.fenlario.crypto.ccs.CCSCertificateAccountRefVO_;
import org.fenlario.crypto.ccs.CCSCertificateErrors;
import org.fenlario.crypto.ccs.CCSCertificateVO;
import org.fenlario.crypto.ccs.CCSCertificateVO_;
import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.crypto.datatype.CCSDecryptStruct;
import org.fenlario.crypto.securitymachine.SecurityMachineGlobalConfig;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecretResourcePoolVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.CollectionDSL;
import org.fenlario.utils.path.PathUtil;

public class CryptoAuthenticationHelper {
    private static final String DEFAULT_ALGORITHM_TYPE = "SM2";
    private static final String SETTING_MAPPER_PATH = "crypto/authSupportSetting.yaml";
    /**
     * Lazily filled by getAuthSupportSettings; volatile so the double-checked locking there
     * publishes the fully built list to other threads.
     */
    private static volatile List<AuthSupportSetting> AUTH_SUPPORT_LIST;

    /**
     * Every pool lookup below passes through this switch, so turning it off makes them all report
     * no pool.
     */
    public static boolean isCCSCertificateAuthLoginEnable() {
        return CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.value(Boolean.class);
    }

    @Nullable
    public static String currentResourcePoolUuid() {
        if (!isCCSCertificateAuthLoginEnable()) {
            return null;
        }

        String resourceUuid = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.value(String.class);
        // The config value "None" marks an unset pool and is treated like a disabled login.
        if ("None".equals(resourceUuid)) {
            return null;
        }
        return resourceUuid;
    }

    @Nullable
    public static String currentResourcePoolType() {
        String resourceUuid = currentResourcePoolUuid();
        if (resourceUuid == null) {
            return null;
        }

        // The pool's model column serves as its resource type and is matched against each
        // setting's resType.
        return Q.New(SecretResourcePoolVO.class)
                .select(SecretResourcePoolVO_.model)
                .eq(ResourceVO_.uuid, resourceUuid)
                .findValue();
    }

    public static AuthSupportSetting defaultAuthSettingForCurrentResourcePool() {
        String resourcePoolType = currentResourcePoolType();
        // A null pool type matches no setting because the filter calls equals(null), so with login
        // disabled this always ends in the exception below.
        List<AuthSupportSetting> settings = findAllSupportSettingsByResourceType(resourcePoolType);

        if (settings.isEmpty()) {
            throw new CloudRuntimeException("failed to find default id for resource pool type: " + resourcePoolType);
        }

        if (settings.size() == 1) {
            return settings.get(0);
        }

        // prefer UKey authentication when several settings match
        return settings.stream()
                .filter(setting -> setting.authenticationType == AuthenticationType.UKey)
                .findAny()
                .orElse(settings.get(0));
    }

    /**
     * The algorithm is fixed to SM2 rather than read from the certificate; the serial is rendered
     * in decimal by BigInteger.toString, and both times are epoch milliseconds from Date.getTime.
     */
    public static CCSDecryptStruct generateCSSStruct(X509Certificate cert) {
        CCSDecryptStruct res = new CCSDecryptStruct();

        res.setAlgorithm(DEFAULT_ALGORITHM_TYPE);
        res.setIssuerDN(cert.getIssuerDN().toString());
        res.setSubjectDN(cert.getSubjectDN().toString());
        res.setSerNumber(cert.getSerialNumber().toString());
        res.setEffectiveTime(cert.getNotBefore().getTime());
        res.setExpirationTime(cert.getNotAfter().getTime());

        return res;
    }

    /**
     * Only subject DN and serial are kept; Base64 over the UTF-8 JSON lets the value sit inside a
     * tag token, and recoverCertificateFromSystemTag reverses exactly this encoding.
     */
    public static String generateCertificateInfoSystemTag(CCSCertificateStruct struct) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("subjectDN", struct.getSubjectDN());
        jsonObject.addProperty("serNumber", struct.getSerNumber());

        String base64 = Base64.getEncoder().encodeToString(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        return CryptoAuthenticationSystemTags.CRYPTO_AUTH_CERTIFICATE_INFO.instantiateTag(CollectionDSL.map(
                CollectionDSL.e("certificateInfo", base64)
        ));
    }

    /**
     * Callers must handle three outcomes: null when the list is empty or no tag matches, an error
     * when more than one tag matches, and the decoded struct otherwise.
     */
    public static ErrorableValue<CCSCertificateStruct> recoverCertificateFromSystemTag(List<String> systemTags) {
        if (CollectionUtils.isEmpty(systemTags)) {
            return null;
        }

        List<String> matchedTags = systemTags.stream()
                .filter(CryptoAuthenticationSystemTags.CRYPTO_AUTH_CERTIFICATE_INFO::isMatch)
                .map(systemTag -> CryptoAuthenticationSystemTags.CRYPTO_AUTH_CERTIFICATE_INFO.getTokenByTag(systemTag, "certificateInfo"))
                .collect(Collectors.toList());

        if (matchedTags.isEmpty()) {
            return null;
        }

        if (matchedTags.size() != 1) {
            return ErrorableValue.ofErrorCode(Platform.operr("failed to find certificate info"));
        }

        String json = new String(Base64.getDecoder().decode(matchedTags.get(0)), StandardCharsets.UTF_8);
        JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
        CCSCertificateStruct struct = new CCSCertificateStruct();
        struct.setSubjectDN(jsonObject.get("subjectDN").getAsString());
        struct.setSerNumber(jsonObject.get("serNumber").getAsString());
        return ErrorableValue.of(struct);
    }

    /**
     * Returns null on success; a lookup error such as CCS_CERTIFICATE_NOT_ATTACH is passed through
     * unchanged. Subject DNs must match exactly, while serials go through isSeriesNumberEquals so
     * decimal and hex spellings of one number match.
     */
    public static ErrorCode checkAccountCertificate(String accountUuid, CCSCertificateStruct actualCertificate) {
        ErrorableValue<CCSCertificateStruct> value = findCertificateByAccount(accountUuid);
        if (!value.isSuccess()) {
            return value.error;
        }

        CCSCertificateStruct expectCertificate = value.result;
        if (!Objects.equals(actualCertificate.getSubjectDN(), expectCertificate.getSubjectDN())
                || !isSeriesNumberEquals(actualCertificate.getSerNumber(), expectCertificate.getSerNumber())) {
            return Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_FAIL, "account[uuid=%s] and certificate are not matched", accountUuid);
        }

        return null;
    }

    /**
     * Serials may be written in decimal or hex. Null on either side gives false, and identical
     * strings match without parsing. Two digit-only strings are compared as decimal; a string with
     * hex letters is read as hex, so "255" matches "ff" because decimal 255 equals hex ff.
     */
    public static boolean isSeriesNumberEquals(String ser1, String ser2) throws NumberFormatException {
        if (ser1 == null || ser2 == null) {
            return false;
        }

        if (ser1.equals(ser2)) {
            return true;
        }

        // A base-10 value stays null when the string has non-digit characters, and the cross
        // checks below rely on that.
        BigInteger i1base10 = null, i2base10 = null;
        if (NumberUtils.isDigits(ser1)) {
            i1base10 = new BigInteger(ser1);
        }
        if (NumberUtils.isDigits(ser2)) {
            i2base10 = new BigInteger(ser2);
        }

        if (i1base10 != null && i2base10 != null && i1base10.equals(i2base10)) {
            return true;
        }

        // Strings that are not valid hex make this throw NumberFormatException, which the
        // signature declares.
        BigInteger i1base16 = new BigInteger(ser1, 16);
        BigInteger i2base16 = new BigInteger(ser2, 16);

        // Trace "ff" against "255": i1base10 is null, i1base16 is 255 and i2base10 is 255, so the
        // second clause gives true. For "10" against "16" all three clauses fail (10≠16, 16≠22,
        // both base-10 values set), giving false.
        if (i1base16.equals(i2base16) || i1base10 == null && Objects.equals(i1base16, i2base10)
                || i2base10 == null && Objects.equals(i1base10, i2base16)) {
            return true;
        }

        return false;
    }

    /**
     * The account-to-certificate reference row is looked up first, then the certificate row
     * itself.
     */
    private static ErrorableValue<CCSCertificateStruct> findCertificateByAccount(String accountUuid) {
        String certificateUuid = Q.New(CCSCertificateAccountRefVO.class)
                .select(CCSCertificateAccountRefVO_.certificateUuid)
                .eq(CCSCertificateAccountRefVO_.accountUuid, accountUuid)
                .findValue();
        if (certificateUuid == null) {
            return ErrorableValue.ofErrorCode(Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_NOT_ATTACH,
                    "no certificate attach to account[uuid=%s]", accountUuid));
        }

        Tuple tuple = Q.New(CCSCertificateVO.class)
                .select(CCSCertificateVO_.subjectDN, CCSCertificateVO_.serNumber)
                .eq(ResourceVO_.uuid, certificateUuid)
                .findTuple();
        // Tuple indexes follow the select order above: 0 is subjectDN and 1 is serNumber.
        CCSCertificateStruct struct = new CCSCertificateStruct();
        struct.setSubjectDN(tuple.get(0, String.class));
        struct.setSerNumber(tuple.get(1, String.class));

        return ErrorableValue.of(struct);
    }

    /**
     * Double-checked locking loads the file at most once. The field is set only after a complete
     * build, and a failed load leaves it null so the next call retries.
     */
    public static List<AuthSupportSetting> getAuthSupportSettings() {
        if (AUTH_SUPPORT_LIST == null) {
            synchronized (CryptoAuthenticationHelper.class) {
                if (AUTH_SUPPORT_LIST == null) {
                    loadAuthSupportList();
                }
            }
        }

        return AUTH_SUPPORT_LIST;
    }

    @Nullable
    public static AuthSupportSetting findAuthSettingByIdOrNull(String authenticationId) {
        return getAuthSupportSettings().stream()
                .filter(struct -> struct.authenticationId.equals(authenticationId))
                .findFirst()
                .orElse(null);
    }

    public static AuthSupportSetting findAuthSettingById(String authenticationId) {
        // Uses a CCS_CERTIFICATE_AUTH_FAIL error naming the bad id.
        return findAuthSettingById(authenticationId,
                () -> Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_FAIL, "wrong authenticationId: %s", authenticationId));
    }

    public static AuthSupportSetting findAuthSettingById(String authenticationId, Supplier<ErrorCode> supplier) {
        // The supplier runs only when no setting matches, and its error is thrown inside an
        // OperationFailureException.
        return getAuthSupportSettings().stream()
                .filter(struct -> struct.authenticationId.equals(authenticationId))
                .findFirst()
                .orElseThrow(() -> new OperationFailureException(supplier.get()));
    }

    /**
     * Keeps every setting whose resType equals the given type, in cache order; an empty list means
     * the type is unsupported.
     */
    public static List<AuthSupportSetting> findAllSupportSettingsByResourceType(String resourcePoolType) {
        return getAuthSupportSettings().stream()
                .filter(struct -> struct.resourcePoolType.equals(resourcePoolType))
                .collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static void loadAuthSupportList() {
        File mapperFile = PathUtil.findFileOnClassPath(SETTING_MAPPER_PATH);
        if (mapperFile == null) {
            throw new CloudRuntimeException(String.format("failed to find setting file: %s", SETTING_MAPPER_PATH));
        }

        Map<String, Map<String, String>> map;
        try (InputStream in = Files.newInputStream(mapperFile.toPath())) {
            map = (Map<String, Map<String, String>>) new Yaml().load(in);
        } catch (IOException e) {
            throw new CloudRuntimeException(String.format("failed to load mapper file: %s", SETTING_MAPPER_PATH), e);
        }

        List<AuthSupportSetting> settings = new ArrayList<>();
        map.forEach((key, value) -> {
            AuthSupportSetting setting = new AuthSupportSetting();
            setting.authenticationId = key;
            setting.resourcePoolType = value.get("resType");
            setting.authenticationType = AuthenticationType.valueOf(value.get("authType"));

            settings.add(setting);
        });

        // Assigned only after the list is complete, so readers never see a partial list.
        AUTH_SUPPORT_LIST = settings;
    }

    /**
     * One entry of the YAML file; defaultAuthSettingForCurrentResourcePool prefers entries with
     * type UKey when several share a pool type.
     */
    public static class AuthSupportSetting {
        public String resourcePoolType;
        public String authenticationId;
        /**
         * Filled by AuthenticationType.valueOf during loading, so it is never null for cached
         * entries.
         */
        public AuthenticationType authenticationType;

        public boolean isUKeyAuthenticationType() {
            if (AuthenticationType.UKey == authenticationType) {
                return true;
            }

            return false;
        }

        /**
         * Like isUKeyAuthenticationType, this compares the enum by identity, so a null type gives
         * false.
         */
        public boolean isMSEnvelopeAuthenticationType() {
            if (AuthenticationType.MSEnvelope == authenticationType) {
                return true;
            }

            return false;
        }
    }
}
