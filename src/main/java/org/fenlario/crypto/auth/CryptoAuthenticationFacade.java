/*
 * Contract for one authentication method. type() identifies it, and the setters supply tags,
 * checkers and a decryption-failure error creator. intercept, authenticate and parseCertificate
 * each take a certificate string and return an ErrorableValue that holds the certificate struct or
 * an error.
 */
package org.fenlario.crypto.auth;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;

public interface CryptoAuthenticationFacade {
    AuthenticationType type();
    void setSystemTags(List<String> systemTags);
    void setPlainTextChecker(Function<String, ErrorCode> plainTextChecker);
    void setCertificateChecker(Function<CCSCertificateStruct, ErrorCode> certificateChecker);
    void setErrorCreatorOnDecryptFail(UnaryOperator<ErrorCode> errorCreator);
    ErrorableValue<CCSCertificateStruct> intercept(String certStr);
    ErrorableValue<CCSCertificateStruct> authenticate(String certStr);
    ErrorableValue<CCSCertificateStruct> parseCertificate(String certStr);
    /**
     * By default no extra login properties are added; each call returns a new, empty, mutable map,
     * so callers may add to it.
     */
    default Map<String, String> additionLoginProperties(String accountUuid) {
        return new HashMap<>();
    }
}
