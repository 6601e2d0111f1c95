/*
 * First step of the attach-and-check chain. It decrypts the message's cipher text with the
 * authentication setting the message names, and checks that the plain text equals the account uuid
 * and that the enclosed certificate lies inside its valid period. The resulting
 * CCSCertificateStruct is stored in the flow data under DecryptBundleKey for the add-certificate
 * step. As a NoRollbackFlow, it has nothing to undo when a later step fails.
 */
package org.fenlario.crypto.ccs;

import java.util.Map;
import java.util.Objects;

import org.fenlario.core.Platform;
import org.fenlario.crypto.auth.CryptoAuthenticationFacade;
import org.fenlario.crypto.auth.CryptoAuthenticationHelper;
import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorableValue;

class CCSCertificateManagerImpl$6 extends NoRollbackFlow {
    String __name__ = "check-certificate-before-attach";
    final CCSCertificateManagerImpl manager;
    private final AttachCCSCertificateToAccountAndCheckCertificateMsg msg;

    CCSCertificateManagerImpl$6(CCSCertificateManagerImpl manager, AttachCCSCertificateToAccountAndCheckCertificateMsg msg) {
        this.manager = manager;
        this.msg = msg;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        CryptoAuthenticationHelper.AuthSupportSetting setting = CryptoAuthenticationHelper.findAuthSettingById(msg.getAuthenticationId());
        // An unknown authentication id fails the chain with CCS_CERTIFICATE_AUTH_FAIL before any
        // decryption is tried.
        if (setting == null) {
            trigger.fail(Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_FAIL, "failed to find authentication Id: %s", msg.getAuthenticationId()));
            return;
        }

        CryptoAuthenticationFacade facade = manager.authManager.createFacade(setting);
        facade.setSystemTags(msg.getSystemTags());

        // Each checker returns an ErrorCode to reject or null to accept. A decrypt failure is
        // wrapped as CCS_CERTIFICATE_AUTH_FAIL and keeps the cause.
        facade.setErrorCreatorOnDecryptFail(e -> Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_FAIL, "failed to decrypt cipher text").withCause(e));
        // verify the account
        facade.setPlainTextChecker(text -> !Objects.equals(msg.getAccountUuid(), text) ? Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_FAIL, "wrong credential") : null);
        // The string newCreated fills the uuid slot of the period check, so it appears in that
        // check's log and error text. For example, effective 1000, expiration 2000 and current
        // time 2500 reject the certificate.
        facade.setCertificateChecker(certificate -> manager.checkCertificateValidPeriod("newCreated", certificate.getEffectiveTime(), certificate.getExpirationTime()));
        ErrorableValue<CCSCertificateStruct> bundle = facade.authenticate(msg.getCipherText());
        if (!bundle.isSuccess()) {
            trigger.fail(bundle.error);
            return;
        }

        data.put("DecryptBundleKey", bundle.result);
        trigger.next();
    }
}
