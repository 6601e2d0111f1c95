/*
 * Exercises certificate login end to end on the fixture pool for one account, whose UKey
 * certificate CN=auth-a is attached in setUp. The tests share state and depend on @Order. Test 7
 * installs an envelope key that changes the account's authentication id, test 8 removes sessions
 * and restores the fixture, and test 9 switches to a Jit pool, restoring the fixture in finally.
 * Each login goes through LoginManager with a LoginContext whose system tags carry the proof as
 * ukey::<id>::<payload>, and failures are compared by error code.
 */
package org.fenlario.crypto.auth;

import static org.fenlario.crypto.auth.CryptoAuthFixture.account;
import static org.fenlario.crypto.auth.CryptoAuthFixture.certificate;
import static org.fenlario.crypto.auth.CryptoAuthFixture.error;
import static org.fenlario.crypto.auth.CryptoAuthFixture.poolUuid;
import static org.fenlario.crypto.auth.CryptoAuthFixture.session;
import static org.fenlario.crypto.auth.CryptoAuthFixture.sign;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.fenlario.boot.ApiCaller;
import org.fenlario.core.config.GlobalConfigException;
import org.fenlario.core.db.Q;
import org.fenlario.core.encrypt.EncryptFacade;
import org.fenlario.core.encrypt.EncryptGlobalConfig;
import org.fenlario.crypto.ccs.APIAttachCCSCertificateToAccountEvent;
import org.fenlario.crypto.ccs.APIAttachCCSCertificateToAccountMsg;
import org.fenlario.crypto.ccs.APIDeleteCCSCertificateMsg;
import org.fenlario.crypto.ccs.CCSCertificateErrors;
import org.fenlario.crypto.securitymachine.SecurityMachineGlobalConfig;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateJitSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateSecretResourcePoolEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddJitSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddSecurityMachineEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISecurityMachineDetectSyncMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.encrypt.EncryptedMessageBundle;
import org.fenlario.encrypt.EncryptionParamParser;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.identity.IdentityErrors;
import org.fenlario.header.identity.SessionInventory;
import org.fenlario.header.identity.SessionVO;
import org.fenlario.header.identity.SessionVO_;
import org.fenlario.header.identity.login.LoginAuthenticationProcedureDesc;
import org.fenlario.header.identity.login.LoginContext;
import org.fenlario.identity.LoginManager;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.twoFactorAuthentication.TwoFactorAuthenticationGlobalConfig;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Certificate login as the platform's login and API layer call it, for one account holding the
 * UKey certificate CN=auth-a on the InfoSec pool; run in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CryptoAuthenticationTest {
    /**
     * Uuid of the account holding CN=auth-a, created once in setUp and shared by every test.
     */
    private static String acc;
    private static LoginManager login;

    @BeforeAll
    static void setUp() {
        CryptoAuthFixture.setUp();
        login = ApiCaller.bean(LoginManager.class);
        // Both settings hold for the whole class and are restored to "None" and "default" in
        // tearDown.
        SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.updateValue(poolUuid);
        EncryptGlobalConfig.ENCRYPT_DRIVER.updateValue("FiSec");
        acc = account();
        APIAttachCCSCertificateToAccountMsg attach = new APIAttachCCSCertificateToAccountMsg();
        attach.setAccountUuid(acc);
        // The attach proof is the account uuid signed by the auth-a UKey, under the id
        // InfoSec-UKey; the call must return no error.
        attach.getSystemTags().add("ukey::InfoSec-UKey::" + sign(acc, "auth-a"));
        assertNull(error(ApiCaller.call(attach)));
    }

    @AfterAll
    static void tearDown() {
        EncryptGlobalConfig.ENCRYPT_DRIVER.updateValue("default");
        SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.updateValue("None");
        CryptoAuthFixture.tearDown();
    }

    /**
     * The account uuid and the ACCOUNT backend are fixed and only the system tags vary, so a call
     * with no arguments gives a context without any proof.
     */
    private static LoginContext context(String... tags) {
        LoginContext ctx = new LoginContext();
        ctx.setAccountUuid(acc);
        ctx.setLoginBackendType("ACCOUNT");
        ctx.setSystemTags(Arrays.asList(tags));
        return ctx;
    }

    /**
     * Asks for the login procedures of an untagged context, insists on exactly one, and returns
     * its credentials string, the challenge a UKey must sign.
     */
    private static String credentials() {
        List<LoginAuthenticationProcedureDesc> descs = login.getLoginProcedures(context());
        assertEquals(1, descs.size());
        return descs.get(0).getProperties().get("credentials");
    }

    private static String failure(ErrorableValue<String> result) {
        // Gives null on success or the error code string, so assertions compare it with an errors
        // constant's toString().
        return result.isSuccess() ? null : result.error.getCode();
    }

    @Test
    @Order(1)
    void authenticationIdAndFacades() {
        CryptoAuthenticationManager manager = ApiCaller.bean(CryptoAuthenticationManager.class);
        // With only the UKey certificate attached the id is InfoSec-UKey; a fresh account with
        // nothing attached gives null.
        assertEquals("InfoSec-UKey", manager.findAuthenticationIdForAccount(acc));
        assertNull(manager.findAuthenticationIdForAccount(account()));
    }

    @Test
    @Order(2)
    void loginDescriptionAndChallenge() {
        LoginAuthenticationProcedureDesc desc = login.getLoginProcedures(context()).get(0);
        assertEquals("cryptoAuthentication", desc.getName());
        assertEquals("InfoSec-UKey", desc.getProperties().get("authentications"));
        assertNotNull(desc.getProperties().get("credentials"));

        // A context with no proof fails with ADDITION_AUTHENTICATION_FAIL, and so does a valid
        // auth-a signature under the unknown id Nope, so the id in the tag must match the
        // account's.
        assertEquals(IdentityErrors.ADDITION_AUTHENTICATION_FAIL.toString(), failure(login.login(context())));
        assertEquals(IdentityErrors.ADDITION_AUTHENTICATION_FAIL.toString(),
                failure(login.login(context("ukey::Nope::" + sign(credentials(), "auth-a")))));
    }

    @Test
    @Order(3)
    void loginWithTheUKeyProof() {
        // A fresh challenge signed by auth-a succeeds, and the value returned is the uuid of a
        // stored session.
        ErrorableValue<String> session = login.login(context("ukey::InfoSec-UKey::" + sign(credentials(), "auth-a")));

        assertTrue(session.isSuccess());
        assertTrue(Q.New(SessionVO.class).eq(SessionVO_.uuid, session.result).isExists());
        // The same kind of challenge signed by another holder fails, so the signature must come
        // from the attached certificate.
        assertEquals(IdentityErrors.ADDITION_AUTHENTICATION_FAIL.toString(),
                failure(login.login(context("ukey::InfoSec-UKey::" + sign(credentials(), "auth-other")))));
        // the account check's serial rule: two decimal serials compare as decimal, "ff" is read as hex
        assertFalse(CryptoAuthenticationHelper.isSeriesNumberEquals("16", "22"));
        // The first pair shows decimal strings are not reread as hex, since 0x16 would equal 22;
        // in the second pair "ff" is read as 0xff = 255.
        assertTrue(CryptoAuthenticationHelper.isSeriesNumberEquals("255", "ff"));
    }

    @Test
    @Order(4)
    void credentialsHoldForFiveMinutes() {
        EncryptFacade encrypt = ApiCaller.bean(EncryptFacade.class);
        long now = System.currentTimeMillis();
        // Credentials are the encrypted text accountUuid::ACCOUNT::millis, so the test builds two
        // of its own, 240,000 ms and 300,000 ms old; the first passes and the second fails,
        // putting the allowed age between those two values.
        String fresh = encrypt.encrypt(String.format("%s::ACCOUNT::%d", acc, now - 4 * 60_000));
        String old = encrypt.encrypt(String.format("%s::ACCOUNT::%d", acc, now - 5 * 60_000));

        assertTrue(login.login(context("ukey::InfoSec-UKey::" + sign(fresh, "auth-a"))).isSuccess());
        assertEquals(IdentityErrors.ADDITION_AUTHENTICATION_FAIL.toString(),
                failure(login.login(context("ukey::InfoSec-UKey::" + sign(old, "auth-a")))));
    }

    @Test
    @Order(5)
    void twoFactorAndCertificateLoginExcludeEachOther() {
        // Certificate login is on from setUp, so enabling two-factor is refused; with certificate
        // login off, two-factor can be enabled and certificate login is then refused. The last two
        // lines restore certificate login on and two-factor off for later tests.
        assertThrows(GlobalConfigException.class, () -> TwoFactorAuthenticationGlobalConfig.ENABLE_TWOFA_AUTH.updateValue(true));
        CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.updateValue(false);
        TwoFactorAuthenticationGlobalConfig.ENABLE_TWOFA_AUTH.updateValue(true);
        assertThrows(GlobalConfigException.class, () -> CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.updateValue(true));
        TwoFactorAuthenticationGlobalConfig.ENABLE_TWOFA_AUTH.updateValue(false);
        CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.updateValue(true);
    }

    @Test
    @Order(7)
    void envelopeParameterAndEnvelopeLogin() throws Exception {
        // Base64 DER of the CN=auth-server-enc certificate, installed below as the pool's envelope
        // encryption key.
        String serverCert = certificate("auth-server-enc");
        APISetSecurityMachineKeyMsg key = new APISetSecurityMachineKeyMsg();
        key.setUuid(poolUuid);
        key.setType("EncryptPublicKey");
        key.setTokenName(serverCert);
        assertNull(error(ApiCaller.call(key)));
        // Once the pool has an EncryptPublicKey, the account's id changes from InfoSec-UKey to
        // InfoSec-MSEnvelope, which every later envelope tag uses.
        assertEquals("InfoSec-MSEnvelope", ApiCaller.bean(CryptoAuthenticationManager.class).findAuthenticationIdForAccount(acc));

        APIDeleteCCSCertificateMsg msg = new APIDeleteCCSCertificateMsg();
        // The message carries only a session holding the account uuid, which checkUserInfo
        // compares with the envelope's signer.
        msg.setSession(new SessionInventory());
        msg.getSession().setAccountUuid(acc);
        EncryptedMessageBundle bundle = new EncryptedMessageBundle(msg);
        EncryptionParamParser parser = ApiCaller.bean(EncryptionParamParser.class);
        // The envelope is JSON signed by auth-a and then SM2-encrypted to the server certificate;
        // parsing must recover the JSON, here uuid u1.
        ErrorableValue<EncryptionParamParser.ParsedResult> parsed = parser.parse(envelope("{\"uuid\":\"u1\"}", "auth-a", serverCert), bundle);
        assertTrue(parsed.isSuccess());
        assertEquals("u1", parsed.result.jsonObject.get("uuid").getAsString());
        // Both calls return null on success; putUserInfoIntoSystemTag adds a system tag to msg,
        // which the envelope login below sends as its second tag.
        assertNull(parser.checkUserInfo(parsed.result.userInfo, bundle));
        assertNull(parser.putUserInfoIntoSystemTag(parsed.result.userInfo, bundle));
        ErrorableValue<EncryptionParamParser.ParsedResult> stranger = parser.parse(envelope("{}", "auth-other", serverCert), bundle);
        // An envelope signed by auth-other still parses but fails the account check.
        assertNotNull(parser.checkUserInfo(stranger.result.userInfo, bundle));

        LoginAuthenticationProcedureDesc desc = login.getLoginProcedures(context()).get(0);
        // The login description now also publishes the server certificate under encryptPublicKey.
        assertEquals(serverCert, desc.getProperties().get("encryptPublicKey"));
        String credentials = desc.getProperties().get("credentials");
        List<String> tags = msg.getSystemTags();
        // Envelope login needs both tags, the id with the credentials and the user-info tag from
        // the parser; the credentials alone fail with CCS_CERTIFICATE_AUTH_FAIL.
        assertTrue(login.login(context("ukey::InfoSec-MSEnvelope::" + credentials, tags.get(0))).isSuccess());
        assertEquals(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_FAIL.toString(),
                failure(login.login(context("ukey::InfoSec-MSEnvelope::" + credentials))));

        String acc3 = account();
        APIAttachCCSCertificateToAccountMsg attach = new APIAttachCCSCertificateToAccountMsg();
        attach.setAccountUuid(acc3);
        // The attach tag carries only acc3 as its payload; the certificate comes from the
        // user-info tag the parser adds to attach, so the attached subject is CN=auth-c.
        attach.getSystemTags().add("ukey::InfoSec-MSEnvelope::" + acc3);
        parser.putUserInfoIntoSystemTag(parser.parse(envelope("{}", "auth-c", serverCert), bundle).result.userInfo, new EncryptedMessageBundle(attach));
        APIAttachCCSCertificateToAccountEvent evt = (APIAttachCCSCertificateToAccountEvent) ApiCaller.call(attach);
        assertEquals("CN=auth-c", evt.getInventory().getSubjectDN());
    }

    @Test
    @Order(8)
    void disablingCertificateLoginWithoutAPoolLogsEveryoneOut() {
        // With the auth pool set to None and one extra session stored, switching certificate login
        // off must remove every session, not only this account's.
        SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.updateValue("None");
        session(acc);
        CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.updateValue(false);
        assertFalse(Q.New(SessionVO.class).isExists());
        // Restores the pool setting and certificate login for the tests that follow.
        CryptoAuthFixture.setUp();
    }

    @Test
    @Order(9)
    void loginThroughTheJitGateway() throws Exception {
        // Port 0 binds a free port, giving the Jit machine somewhere to connect;
        // try-with-resources closes the socket, and finally restores the fixture settings even if
        // an assertion fails.
        try (ServerSocket gateway = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.59"))) {
            APICreateJitSecretResourcePoolMsg pool = new APICreateJitSecretResourcePoolMsg();
            pool.setName("jit-pool");
            pool.setModel("Jit");
            pool.setType("OrdinarySecurityMachine");
            String jitPool = ((APICreateSecretResourcePoolEvent) ApiCaller.call(pool)).getInventory().getUuid();
            // The port is filled by deserializing JSON that holds the socket's bound port.
            APIAddJitSecurityMachineMsg machine = JSONObjectUtil.toObject(
                    String.format("{\"port\":%d}", gateway.getLocalPort()), APIAddJitSecurityMachineMsg.class);
            machine.setName("jit");
            machine.setModel("Jit");
            machine.setType("CloudSecurityMachine");
            machine.setManagementIp("127.0.0.59");
            machine.setSecretResourcePoolUuid(jitPool);
            APISecurityMachineDetectSyncMsg sync = new APISecurityMachineDetectSyncMsg();
            sync.setUuid(((APIAddSecurityMachineEvent) ApiCaller.call(machine)).getInventory().getUuid());
            assertNull(error(ApiCaller.call(sync)));
            // The auth pool is switched to the Jit pool only after the sync returns no error.
            SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.updateValue(jitPool);

            // The Jit proof is Base64 of a JSON map holding the current credentials, a challenge
            // value and that challenge signed by auth-a, sent under the id Jit-Jit.
            String token = Base64.getEncoder().encodeToString(JSONObjectUtil.toJsonString(Map.of("credentials", credentials(),
                    "challengeValue", "challenge", "token", sign("challenge", "auth-a"))).getBytes(StandardCharsets.UTF_8));
            assertTrue(login.login(context("ukey::Jit-Jit::" + token)).isSuccess());
        } finally {
            CryptoAuthFixture.setUp();
        }
    }

    // what the login page does: the signed JSON, encrypted to the pool's envelope certificate
    private static String envelope(String json, String signerCertId, String encryptCertificate) throws Exception {
        // The provider instance is passed to each getInstance call directly, so SM2 is available
        // without registering BouncyCastle in the JVM.
        BouncyCastleProvider bc = new BouncyCastleProvider();
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", bc)
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(encryptCertificate)));
        Cipher cipher = Cipher.getInstance("SM2", bc);
        cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
        // Encrypts the decoded signature bytes rather than their Base64 text, and returns the
        // ciphertext as Base64.
        return Base64.getEncoder().encodeToString(cipher.doFinal(Base64.getDecoder().decode(sign(json, signerCertId))));
    }
}
