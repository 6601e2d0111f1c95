/*
 * Turns an encrypted request parameter into a parsed JSON object plus the caller's certificate.
 * Later calls check that certificate against the session account and add it to the API message as
 * a system tag. parse gets the auth setting for the configured encryption type and builds a facade
 * from it. The facade's plain-text callback fills the JSON part of the result, and the certificate
 * it returns fills userInfo.
 */
package org.fenlario.crypto.auth;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.function.UnaryOperator;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.encrypt.EncryptedMessageBundle;
import org.fenlario.encrypt.EncryptionParamParser;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;

public class CryptoEncryptionParamParser implements EncryptionParamParser {

    /**
     * Set through setEncryptionType and used by parse as the id for the auth setting lookup, so it
     * must be set before parse runs.
     */
    private String type;

    @Autowired
    private CryptoAuthenticationManager authManager;

    @Override
    public void setEncryptionType(String type) {
        this.type = type;
    }

    @Override
    public String encryptionType() {
        return type;
    }

    @Override
    public ErrorableValue<ParsedResult> parse(String encrypt, EncryptedMessageBundle bundle) {
        CryptoAuthenticationHelper.AuthSupportSetting setting = CryptoAuthenticationHelper.findAuthSettingById(encryptionType());

        ParsedResult result = new ParsedResult();
        CryptoAuthenticationFacade facade = authManager.createFacade(setting);
        // The identity function returns whatever error it is given unchanged.
        facade.setErrorCreatorOnDecryptFail(UnaryOperator.identity());
        // The lambda writes into result as a side effect while intercept runs, so result has to
        // exist before intercept is called.
        facade.setPlainTextChecker(plainText -> putPlainTextToParsedResult(plainText, result));

        ErrorableValue<CCSCertificateStruct> ev = facade.intercept(encrypt);
        if (!ev.isSuccess()) {
            return ErrorableValue.ofErrorCode(ev.error);
        }

        result.userInfo = ev.result;

        return ErrorableValue.of(result);
    }

    /**
     * Returns null when the JSON parses to an object; a syntax error or a non-object becomes an
     * operation error.
     */
    private ErrorCode putPlainTextToParsedResult(String plainText, ParsedResult res) {
        try {
            JsonElement ele = JsonParser.parseString(plainText);
            // Well-formed JSON that is not an object, such as [1,2], parses, but getAsJsonObject
            // then throws IllegalStateException, which the catch below turns into an error.
            res.jsonObject = ele.getAsJsonObject();

            return null;
        } catch (JsonSyntaxException | IllegalStateException e) {
            return Platform.operr("failed to parse plain text in encryption param to json object: %s, %s", plainText, e.getMessage());
        }
    }

    @Override
    public ErrorCode checkUserInfo(Object userInfo, EncryptedMessageBundle bundle) {
        CCSCertificateStruct certificate = (CCSCertificateStruct) userInfo;

        // The cast throws ClassCastException unless userInfo is the certificate struct that parse
        // stored.
        return CryptoAuthenticationHelper.checkAccountCertificate(bundle.getApiMessage().getSession().getAccountUuid(), certificate);
    }

    @Override
    public ErrorCode putUserInfoIntoSystemTag(Object userInfo, EncryptedMessageBundle bundle) {
        CCSCertificateStruct certificate = (CCSCertificateStruct) userInfo;
        bundle.getApiMessage().getSystemTags().add(CryptoAuthenticationHelper.generateCertificateInfoSystemTag(certificate));

        return null;
    }
}
