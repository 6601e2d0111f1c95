// Stand-in for the platform's parser of an encrypted API parameter, chosen by its encryption type.
package org.fenlario.encrypt;

import com.google.gson.JsonObject;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;

public interface EncryptionParamParser {
    void setEncryptionType(String type);

    String encryptionType();

    ErrorableValue<ParsedResult> parse(String encrypt, EncryptedMessageBundle bundle);

    ErrorCode checkUserInfo(Object userInfo, EncryptedMessageBundle bundle);

    ErrorCode putUserInfoIntoSystemTag(Object userInfo, EncryptedMessageBundle bundle);

    class ParsedResult {
        public JsonObject jsonObject;
        public Object userInfo;
    }
}
