/*
 * Drives the certificate API messages end to end through ApiCaller and checks both the returned
 * events and the rows they leave in the database. The tests share static state: setUp creates two
 * accounts, test 2 stores the certificate uuid in certUuid, and later tests attach, disable,
 * re-enable, detach and delete against that state, so they only pass in the declared order.
 * Helpers build add and attach messages, read an error code off any answer, and look up an
 * account's certificate ref row.
 */
package org.fenlario.crypto.ccs;

import static org.fenlario.crypto.auth.CryptoAuthFixture.account;
import static org.fenlario.crypto.auth.CryptoAuthFixture.certificate;
import static org.fenlario.crypto.auth.CryptoAuthFixture.error;
import static org.fenlario.crypto.auth.CryptoAuthFixture.session;
import static org.fenlario.crypto.auth.CryptoAuthFixture.sign;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;

import org.fenlario.boot.ApiCaller;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.auth.CryptoAuthFixture;
import org.fenlario.crypto.auth.CryptoAuthenticationGlobalConfig;
import org.fenlario.header.errorcode.SysErrors;
import org.fenlario.header.identity.SessionVO;
import org.fenlario.header.identity.SessionVO_;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.vo.ResourceVO_;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The certificate jobs through the API layer, on an InfoSec certificate-login pool; run in order
 * on one certificate (CN=ccs-a) and two accounts.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CCSCertificateJobsTest {
    /**
     * Uuid of the stored CN=ccs-a certificate; null until test 2 sets it, and tests 3, 4, 5 and 7
     * read it.
     */
    private static String certUuid;
    /**
     * Gets CN=ccs-a attached in test 4 and loses it in test 8.
     */
    private static String acc1;
    /**
     * Has no certificate through test 8, so the rejection tests can use it as an unattached
     * account; test 9 attaches one from a signed ukey tag.
     */
    private static String acc2;

    @BeforeAll
    static void setUp() {
        CryptoAuthFixture.setUp();
        acc1 = account();
        acc2 = account();
    }

    @AfterAll
    static void tearDown() {
        CryptoAuthFixture.tearDown();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Message> T call(APIMessage msg) {
        // Unchecked cast chosen by the caller's target type; a mismatched answer type throws
        // ClassCastException at the assignment.
        return (T) ApiCaller.call(msg);
    }

    private static String code(Message answer) {
        // Null when the answer carries no error, so assertEquals against an error-code string
        // fails on success.
        return error(answer) == null ? null : error(answer).getCode();
    }

    private static APIAddCCSCertificateMsg add(String certificate) {
        APIAddCCSCertificateMsg msg = new APIAddCCSCertificateMsg();
        msg.setCertificate(certificate);
        return msg;
    }

    private static APIAttachCCSCertificateToAccountMsg attach(String certificateUuid, String accountUuid, String... tags) {
        APIAttachCCSCertificateToAccountMsg msg = new APIAttachCCSCertificateToAccountMsg();
        msg.setCertificateUuid(certificateUuid);
        msg.setAccountUuid(accountUuid);
        // Appends to the message's own system-tag list; with no tags the list is left as it was.
        Collections.addAll(msg.getSystemTags(), tags);
        return msg;
    }

    private static CCSCertificateAccountRefVO ref(String accountUuid) {
        // find returns null when the account has no ref row, which tests 6, 8 and 10 use to mean
        // "not attached".
        return Q.New(CCSCertificateAccountRefVO.class).eq(CCSCertificateAccountRefVO_.accountUuid, accountUuid).find();
    }

    @Test
    @Order(1)
    void addWithVerificationOnlyStoresNothing() throws Exception {
        APIAddCCSCertificateMsg msg = add(certificate("ccs-a"));
        // With this tag the add parses the certificate and answers with its inventory, but no row
        // is written.
        msg.getSystemTags().add("verificationOnly");
        APIAddCCSCertificateEvent evt = call(msg);

        assertNull(evt.getError());
        assertEquals("CN=ccs-a", evt.getInventory().getSubjectDN());
        // Looked up by subjectDN because no uuid was ever stored for this add.
        assertFalse(Q.New(CCSCertificateVO.class).eq(CCSCertificateVO_.subjectDN, "CN=ccs-a").isExists());
    }

    @Test
    @Order(2)
    void addStoresOneRowPerCertificate() throws Exception {
        APIAddCCSCertificateEvent first = call(add(certificate("ccs-a")));
        // Adding the same certificate twice answers with the same uuid and leaves a count of 1, so
        // add reuses an existing row.
        APIAddCCSCertificateEvent second = call(add(certificate("ccs-a")));

        assertNull(first.getError());
        certUuid = first.getInventory().getUuid();
        assertEquals(certUuid, second.getInventory().getUuid());
        assertEquals(1L, (long) Q.New(CCSCertificateVO.class).eq(CCSCertificateVO_.subjectDN, "CN=ccs-a").count());
        // Input the certificate parser rejects gives the parsing error code rather than a stored
        // row.
        assertEquals(CCSCertificateErrors.CCS_CERTIFICATE_PARSING_ERROR.toString(), code(call(add("bm90IGEgY2VydGlmaWNhdGU="))));
    }

    @Test
    @Order(3)
    void queryAnswersFromTheRows() {
        APIQueryCCSCertificateMsg msg = new APIQueryCCSCertificateMsg();
        // Query conditions are "field=value" strings, here "uuid=" plus the stored uuid.
        msg.setConditions(Collections.singletonList("uuid=" + certUuid));
        APIQueryCCSCertificateReply reply = call(msg);

        assertEquals(1, reply.getInventories().size());
        assertEquals("CN=ccs-a", reply.getInventories().get(0).getSubjectDN());
    }

    @Test
    @Order(4)
    void attachAnExistingCertificateLogsTheAccountOut() {
        // A session is opened before attaching so its removal afterwards shows that attach logs
        // the account out.
        String session = session(acc1);
        APIAttachCCSCertificateToAccountEvent evt = call(attach(certUuid, acc1));

        assertNull(evt.getError());
        assertEquals(certUuid, evt.getInventory().getUuid());
        // A fresh ref starts in the Enabled state.
        assertEquals(CCSCertificateAccountState.Enabled, ref(acc1).getState());
        assertFalse(Q.New(SessionVO.class).eq(SessionVO_.uuid, session).isExists());
    }

    @Test
    @Order(5)
    void interceptorRejections() throws Exception {
        String attached = CCSCertificateErrors.CCS_CERTIFICATE_ATTACHED_ALREADY.toString();
        String notAttached = CCSCertificateErrors.CCS_CERTIFICATE_NOT_ATTACH.toString();
        // certUuid already belongs to acc1, so attaching it to acc2 is rejected.
        assertEquals(attached, code(call(attach(certUuid, acc2))));
        String other = ((APIAddCCSCertificateEvent) call(add(certificate("ccs-other")))).getInventory().getUuid();
        // acc1 already holds a certificate, so attaching a second one to it is rejected with the
        // same code; a certificate and an account each allow one attachment.
        assertEquals(attached, code(call(attach(other, acc1))));

        APIUpdateCCSCertificateAccountStateMsg update = new APIUpdateCCSCertificateAccountStateMsg();
        update.setAccountUuid(acc2);
        update.setState("disable");
        // acc2 has no ref, so both state update and detach are rejected before reaching it.
        assertEquals(notAttached, code(call(update)));
        APIDetachCCSCertificateFromAccountMsg detach = new APIDetachCCSCertificateFromAccountMsg();
        detach.setAccountUuid(acc2);
        assertEquals(notAttached, code(call(detach)));

        // No certificate uuid and no ukey tag leaves nothing to attach, which fails argument
        // checking.
        assertEquals(SysErrors.INVALID_ARGUMENT_ERROR.toString(), code(call(attach(null, acc2))));
        assertEquals(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_FAIL.toString(),
                code(call(attach(null, acc2, "ukey::Nope::" + sign(acc2, "ccs-b")))));
        // With certificate login switched off the known source is reported missing; finally
        // restores the setting because tests 9 and 10 need it on.
        CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.updateValue(false);
        try {
            assertEquals(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_SOURCE_NOT_EXISTS.toString(),
                    code(call(attach(null, acc2, "ukey::InfoSec-UKey::" + sign(acc2, "ccs-b")))));
        } finally {
            CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.updateValue(true);
        }
    }

    @Test
    @Order(6)
    void attachChecksTheValidityWindow() {
        // Row is persisted directly, skipping add, so its window can lie in the past: effective
        // 2,000,000 ms ago, expired 1,000,000 ms ago.
        long now = System.currentTimeMillis();
        CCSCertificateVO expired = new CCSCertificateVO();
        expired.setUuid(Platform.getUuid());
        expired.setSubjectDN("CN=expired");
        expired.setSerNumber("1");
        expired.setEffectiveTime(now - 2_000_000);
        expired.setExpirationTime(now - 1_000_000);
        ApiCaller.bean(DatabaseFacade.class).persist(expired);

        assertEquals(CCSCertificateErrors.CCS_CERTIFICATE_NOT_VALID.toString(), code(call(attach(expired.getUuid(), acc2))));
        // The rejection must leave no ref behind.
        assertNull(ref(acc2));
    }

    @Test
    @Order(7)
    void updateStateSwitchesTheRef() {
        APIUpdateCCSCertificateAccountStateMsg msg = new APIUpdateCCSCertificateAccountStateMsg();
        msg.setAccountUuid(acc1);
        // State is passed as a lowercase word; "disable" maps to Disabled.
        msg.setState("disable");
        APIUpdateCCSCertificateAccountStateEvent evt = call(msg);
        assertNull(evt.getError());
        assertEquals(certUuid, evt.getInventory().getUuid());
        assertEquals(CCSCertificateAccountState.Disabled, ref(acc1).getState());

        // Session opened while disabled; re-enabling must log the account out again.
        String session = session(acc1);
        msg = new APIUpdateCCSCertificateAccountStateMsg();
        msg.setAccountUuid(acc1);
        msg.setState("enable");
        assertNull(error(call(msg)));
        assertEquals(CCSCertificateAccountState.Enabled, ref(acc1).getState());
        assertFalse(Q.New(SessionVO.class).eq(SessionVO_.uuid, session).isExists());
    }

    @Test
    @Order(8)
    void detachRemovesTheRef() {
        APIDetachCCSCertificateFromAccountMsg msg = new APIDetachCCSCertificateFromAccountMsg();
        msg.setAccountUuid(acc1);
        assertNull(error(call(msg)));
        // Detach deletes the ref row rather than changing its state.
        assertNull(ref(acc1));
    }

    @Test
    @Order(9)
    void attachANewCertificateFromTheUKey() {
        // The tag is signed for another account, so authentication fails and no CN=ccs-b row may
        // be created.
        assertEquals(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_FAIL.toString(),
                code(call(attach(null, acc2, "ukey::InfoSec-UKey::" + sign("someone-else", "ccs-b")))));
        assertFalse(Q.New(CCSCertificateVO.class).eq(CCSCertificateVO_.subjectDN, "CN=ccs-b").isExists());

        // No certificate uuid plus a valid ukey tag creates the certificate from the signed data
        // and attaches it in one call.
        APIAttachCCSCertificateToAccountEvent evt = call(attach(null, acc2, "ukey::InfoSec-UKey::" + sign(acc2, "ccs-b")));
        assertNull(evt.getError());
        assertEquals("CN=ccs-b", evt.getInventory().getSubjectDN());
        assertEquals(evt.getInventory().getUuid(), ref(acc2).getCertificateUuid());
    }

    @Test
    @Order(10)
    void deleteRemovesTheCertificateAndItsRefs() {
        // The CN=ccs-b certificate attached in test 9.
        String attachedUuid = ref(acc2).getCertificateUuid();
        APIDeleteCCSCertificateMsg msg = new APIDeleteCCSCertificateMsg();
        msg.setUuid(attachedUuid);
        assertNull(error(call(msg)));
        // Checked through the shared ResourceVO uuid field.
        assertFalse(Q.New(CCSCertificateVO.class).eq(ResourceVO_.uuid, attachedUuid).isExists());
        assertNull(ref(acc2));

        // Deleting freed acc2, so a new certificate (CN=ccs-c) can be attached to it.
        APIAttachCCSCertificateToAccountEvent evt = call(attach(null, acc2, "ukey::InfoSec-UKey::" + sign(acc2, "ccs-c")));
        assertNull(evt.getError());
        assertEquals(evt.getInventory().getUuid(), ref(acc2).getCertificateUuid());
    }
}
