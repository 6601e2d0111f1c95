/*
 * Shared setup for the certificate-login tests. Each setUp boots the node, and the first call also
 * creates an InfoSec pool, adds one machine to it and sets an Active key, keeping the pool uuid in
 * a static field. Every setUp call then points the auth-login pool setting at that pool and turns
 * certificate login on, and tearDown reverses both. One UKey agent signs and yields certificates
 * for named holders, and two helpers persist bare account and session rows straight to the
 * database.
 */
package org.fenlario.crypto.auth;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import cn.com.infosec.netsign.agent.PBCAgent2G;
import org.bouncycastle.asn1.ASN1Sequence;
import org.fenlario.boot.ApiCaller;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.securitymachine.SecurityMachineGlobalConfig;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateInfoSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateSecretResourcePoolEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddInfoSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.identity.AccountVO;
import org.fenlario.header.identity.SessionVO;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;

/**
 * One InfoSec pool (SDK stand-in, in-process) set as the certificate-login pool; a UKey that signs
 * with the same stand-in.
 */
public final class CryptoAuthFixture {
    /**
     * Null until the first setUp assigns it, and the null test makes later calls skip pool
     * creation; tests read it directly.
     */
    public static String poolUuid;
    /**
     * One agent shared by every signing call; it is opened only in the first setUp.
     */
    private static final PBCAgent2G ukey = new PBCAgent2G();

    /**
     * Synchronized so two callers cannot both see a null poolUuid and create two pools.
     */
    public static synchronized void setUp() {
        ApiCaller.boot();
        if (poolUuid == null) {
            ukey.openSignServer("127.0.0.1", 1, "ukey");
            APICreateInfoSecSecretResourcePoolMsg pool = new APICreateInfoSecSecretResourcePoolMsg();
            pool.setName("auth-pool");
            pool.setModel("InfoSec");
            pool.setType("CloudSecurityMachine");
            pool.setConnectionMode(2);
            // If pool creation fails, check throws while poolUuid is still null, so a later setUp
            // starts over; a failure in the two steps below leaves poolUuid set, and later calls
            // do not repeat them.
            Message created = check(ApiCaller.call(pool));
            poolUuid = ((APICreateSecretResourcePoolEvent) created).getInventory().getUuid();
            APIAddInfoSecSecurityMachineMsg machine = new APIAddInfoSecSecurityMachineMsg();
            machine.setName("auth-machine");
            machine.setManagementIp("127.0.0.1");
            machine.setPort(8000);
            machine.setPassword("password");
            machine.setModel("InfoSec");
            machine.setType("CloudSecurityMachine");
            machine.setSecretResourcePoolUuid(poolUuid);
            check(ApiCaller.call(machine));
            APISetSecurityMachineKeyMsg key = new APISetSecurityMachineKeyMsg();
            // The key is set on the pool's uuid, not on the machine's.
            key.setUuid(poolUuid);
            key.setType("Active");
            key.setTokenName("token");
            check(ApiCaller.call(key));
        }
        // Runs on every call, outside the guard, so a test that switches the auth pool or disables
        // login gets the fixture settings back by calling setUp again.
        SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.updateValue(poolUuid);
        CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.updateValue(true);
    }

    public static void tearDown() {
        // Login is switched off while the pool setting still names the fixture pool; the test
        // class shows that switching it off with the pool set to "None" removes every session.
        CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.updateValue(false);
        SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.updateValue("None");
    }

    private static Message check(Message answer) {
        if (error(answer) != null) {
            throw new IllegalStateException(error(answer).toString());
        }
        return answer;
    }

    public static ErrorCode error(Message answer) {
        // Anything that is not an APIEvent is cast to MessageReply, so any other Message type
        // throws ClassCastException; a null error means success.
        return answer instanceof APIEvent ? ((APIEvent) answer).getError() : ((MessageReply) answer).getError();
    }

    /** What the UKey of the holder of certificate CN=certId answers: an attached signature of plain. */
    public static String sign(String plain, String certId) {
        // An attached signature over the UTF-8 bytes with the SM3 digest; certificate() and
        // envelope() decode the result as Base64.
        return ukey.attachedSignature(plain.getBytes(StandardCharsets.UTF_8), "SM3", certId, false);
    }

    /** Base64 DER of the certificate CN=certId. */
    public static String certificate(String certId) throws Exception {
        // Signs a throwaway text only to get the agent's output, then takes element 1 of its
        // top-level DER SEQUENCE and re-encodes it; that element is what the tests use as the
        // holder's certificate.
        ASN1Sequence signed = ASN1Sequence.getInstance(Base64.getDecoder().decode(sign("cert", certId)));
        return Base64.getEncoder().encodeToString(signed.getObjectAt(1).toASN1Primitive().getEncoded());
    }

    public static String account() {
        // Only a uuid is set before persisting; the other columns keep whatever AccountVO gives a
        // new instance.
        AccountVO account = new AccountVO();
        account.setUuid(Platform.getUuid());
        ApiCaller.bean(DatabaseFacade.class).persist(account);
        return account.getUuid();
    }

    public static String session(String accountUuid) {
        // Persisted directly, without a login, so a test can check which sessions a config change
        // removes.
        SessionVO session = new SessionVO();
        session.setUuid(Platform.getUuid());
        session.setAccountUuid(accountUuid);
        ApiCaller.bean(DatabaseFacade.class).persist(session);
        return session.getUuid();
    }
}
