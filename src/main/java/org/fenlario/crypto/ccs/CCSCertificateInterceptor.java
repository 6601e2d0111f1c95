/*
 * Checks three certificate-account API messages before they are handled and fills in fields that
 * later handling reads. For update-state and detach, it looks up the certificate attached to the
 * account in the account-certificate reference table, stores it on the message, and rejects
 * accounts that have none. For attach, it chooses between binding an existing certificate, when a
 * certificate uuid is given, and creating one from a UKey system tag, whose authId and cipherText
 * tokens are copied onto the message. Existing-certificate attaches fail if either side is already
 * bound or the certificate is outside its valid period. New-certificate attaches need a current
 * resource pool type and a matching authentication id.
 */
package org.fenlario.crypto.ccs;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.auth.CryptoAuthenticationHelper;
import org.fenlario.crypto.auth.CryptoAuthenticationManager;
import org.fenlario.crypto.auth.CryptoAuthenticationSystemTags;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIMessage;

import static org.fenlario.core.Platform.argerr;
import static org.fenlario.core.Platform.err;
import static org.fenlario.crypto.ccs.CCSCertificateErrors.*;

public class CCSCertificateInterceptor implements ApiMessageInterceptor {
    @Autowired
    private CloudBus bus;
    /**
     * Supplies the valid-period check used only for existing-certificate attaches.
     */
    @Autowired
    private CCSCertificateManager manager;
    @Autowired
    private CryptoAuthenticationManager authManager;

    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        // Messages of any other type fall through and are returned unchanged.
        if (msg instanceof APIUpdateCCSCertificateAccountStateMsg) {
            validate((APIUpdateCCSCertificateAccountStateMsg) msg);
        } else if (msg instanceof APIAttachCCSCertificateToAccountMsg) {
            validate((APIAttachCCSCertificateToAccountMsg) msg);
        } else if (msg instanceof APIDetachCCSCertificateFromAccountMsg) {
            validate((APIDetachCCSCertificateFromAccountMsg) msg);
        }

        return msg;
    }

    private void validate(APIUpdateCCSCertificateAccountStateMsg msg) throws ApiMessageInterceptionException {
        // The lookup result replaces whatever certificate uuid the caller sent, so handling always
        // sees the account's actual binding.
        msg.setCertificateUuid(findCertificateByAttachedAccount(msg.getAccountUuid()));
        if (msg.getCertificateUuid() == null) {
            throw accountDoNotAttachedToAnyCertificateException(msg.getAccountUuid());
        }
    }

    private void validate(APIAttachCCSCertificateToAccountMsg msg) throws ApiMessageInterceptionException {
        // A supplied certificate uuid wins, and the UKey tag is then not read even if present.
        if (msg.getCertificateUuid() != null) {
            msg.setCreateNewCertificate(false);
        } else {
            if (msg.getSystemTags() == null) {
                throw certificateIsNullAndUKeyNotExistsException();
            }

            // Only the first tag matching the UKey pattern is used; later ones are ignored.
            String ccsTag = msg.getSystemTags().stream().filter(
                    systemTag -> CryptoAuthenticationSystemTags.CCS_UKEY.isMatch(systemTag)).findFirst().orElse(null);
            if (ccsTag == null) {
                throw certificateIsNullAndUKeyNotExistsException();
            }

            msg.setCreateNewCertificate(true);
            Map<String, String> tokens = CryptoAuthenticationSystemTags.CCS_UKEY.getTokensByTag(ccsTag);
            // A token missing from the map leaves a null field. A null authId later fails the id
            // match and yields CCS.2016.
            msg.setAuthenticationId(tokens.get("authId"));
            msg.setCipherText(tokens.get("cipherText"));
        }

        // The three existing-certificate checks run in this order, and the first failure is the
        // one reported: the certificate bound elsewhere, then the account bound elsewhere, then
        // the validity period.
        if (!msg.isCreateNewCertificate()) {
            String othersUuid = findAttachedAccountByCertificate(msg.getCertificateUuid());
            if (othersUuid != null) {
                // The error names the other account, not the requesting one, as the holder of the
                // certificate.
                throw alreadyAttachException(othersUuid, msg.getCertificateUuid());
            }
        }

        // This check is skipped on the create-new path, so an account that already holds a
        // certificate is not rejected here when it asks for a new one.
        if (!msg.isCreateNewCertificate()) {
            String otherCertUuid = findCertificateByAttachedAccount(msg.getAccountUuid());
            if (otherCertUuid != null) {
                throw alreadyAttachException(msg.getAccountUuid(), otherCertUuid);
            }
        }

        if (!msg.isCreateNewCertificate()) {
            // A null result from the manager means the certificate is within its valid period.
            ErrorCode errorCode = manager.checkCertificateValidPeriod(msg.getCertificateUuid());
            if (errorCode != null) {
                throw new ApiMessageInterceptionException(errorCode);
            }
        }

        if (msg.isCreateNewCertificate()) {
            String resourcePoolType = CryptoAuthenticationHelper.currentResourcePoolType();
            // A null pool type is reported as CCS.2017, authentication disabled.
            if (resourcePoolType == null) {
                throw authenticationDisabledException();
            }

            // Keeps only the settings for the current pool type. With settings for pools A and B
            // and current pool A, only A's entries remain.
            List<CryptoAuthenticationHelper.AuthSupportSetting> supportStructList =
                    CryptoAuthenticationHelper.getAuthSupportSettings().stream()
                            .filter(struct -> struct.resourcePoolType.equals(resourcePoolType))
                            .collect(Collectors.toList());
            if (supportStructList.isEmpty()) {
                // No setting for the pool type gives the one-argument error, which shows only the
                // id that was sent.
                throw wrongAuthenticationIdException(msg.getAuthenticationId());
            }

            Optional<CryptoAuthenticationHelper.AuthSupportSetting> optional = supportStructList.stream()
                    .filter(struct -> struct.authenticationId.equals(msg.getAuthenticationId()))
                    .findFirst();
            if (!optional.isPresent()) {
                // The expected list is every remaining setting joined by commas.
                throw wrongAuthenticationIdException(StringUtils.join(supportStructList, ","), msg.getAuthenticationId());
            }
        }
    }

    private void validate(APIDetachCCSCertificateFromAccountMsg msg) throws ApiMessageInterceptionException {
        msg.setCertificateUuid(findCertificateByAttachedAccount(msg.getAccountUuid()));
        if (msg.getCertificateUuid() == null) {
            throw accountDoNotAttachedToAnyCertificateException(msg.getAccountUuid());
        }
    }

    /**
     * Returns the certificate uuid from the account's reference row, or null when the account has
     * none. Both update-state and attach read this result.
     */
    private String findCertificateByAttachedAccount(String accountUuid) {
        return Q.New(CCSCertificateAccountRefVO.class)
                .eq(CCSCertificateAccountRefVO_.accountUuid, accountUuid)
                .select(CCSCertificateAccountRefVO_.certificateUuid)
                .findValue();
    }

    /**
     * Reverse lookup: the account bound to a certificate, used so that one certificate is not
     * attached to two accounts.
     */
    private String findAttachedAccountByCertificate(String certificateUuid) {
        return Q.New(CCSCertificateAccountRefVO.class)
                .eq(CCSCertificateAccountRefVO_.certificateUuid, certificateUuid)
                .select(CCSCertificateAccountRefVO_.accountUuid)
                .findValue();
    }

    private ApiMessageInterceptionException accountNotFoundException(String accountUuid) {
        return new ApiMessageInterceptionException(argerr("account[uuid=%s] not found", accountUuid));
    }

    /**
     * Plain argument error with no certificate error code attached.
     */
    private ApiMessageInterceptionException certificateIsNullAndUKeyNotExistsException() {
        return new ApiMessageInterceptionException(argerr("certificate uuid is empty and UKey system tag does not exist"));
    }

    /**
     * Carries CCS_CERTIFICATE_NOT_ATTACH, which renders as CCS.2012.
     */
    private ApiMessageInterceptionException accountDoNotAttachedToAnyCertificateException(String accountUuid) {
        return new ApiMessageInterceptionException(err(CCS_CERTIFICATE_NOT_ATTACH, "account[uuid=%s] does not have any CCS certificate attached", accountUuid));
    }

    private ApiMessageInterceptionException alreadyAttachException(String accountUuid, String certificateUuid) {
        return new ApiMessageInterceptionException(err(CCS_CERTIFICATE_ATTACHED_ALREADY, "account[uuid=%s] already has the certificate[uuid=%s] attached", accountUuid, certificateUuid));
    }

    private ApiMessageInterceptionException authenticationDisabledException() {
        return new ApiMessageInterceptionException(err(CCS_CERTIFICATE_AUTH_SOURCE_NOT_EXISTS, "CCS certificate authentication disabled"));
    }

    private ApiMessageInterceptionException wrongAuthenticationIdException(String expect, String actual) {
        return new ApiMessageInterceptionException(err(CCS_CERTIFICATE_AUTH_FAIL, "wrong crypto authentication id, expect[%s], actual[%s]", expect, actual));
    }

    private ApiMessageInterceptionException wrongAuthenticationIdException(String actual) {
        return new ApiMessageInterceptionException(err(CCS_CERTIFICATE_AUTH_FAIL, "wrong crypto authentication id[%s]", actual));
    }
}
