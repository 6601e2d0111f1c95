/*
 * Pairs an origin text with its certificate bytes for attach verification. Instances come only
 * from the factories, which return an error value instead of throwing when either input is null.
 */
package org.fenlario.crypto.securitymachine;

import java.nio.charset.StandardCharsets;

import org.fenlario.core.Platform;
import org.fenlario.header.errorcode.ErrorableValue;

public class AttachVerifyPair {
    private final String originText;
    private final byte[] certificateText;

    /**
     * Null is checked before decoding, because constructing a String from a null array would
     * throw. The bytes are then read as UTF-8 and passed to the String overload, which repeats the
     * null check.
     */
    public static ErrorableValue<AttachVerifyPair> create(byte[] originText, byte[] certificateText) {
        if (originText == null || certificateText == null) {
            return ErrorableValue.ofErrorCode(Platform.operr("originText or certificateText can not be null"));
        }
        return create(new String(originText, StandardCharsets.UTF_8), certificateText);
    }

    public static ErrorableValue<AttachVerifyPair> create(String originText, byte[] certificateText) {
        if (originText == null || certificateText == null) {
            return ErrorableValue.ofErrorCode(Platform.operr("originText or certificateText can not be null"));
        }
        return ErrorableValue.of(new AttachVerifyPair(originText, certificateText));
    }

    private AttachVerifyPair(String originText, byte[] certificateText) {
        this.originText = originText;
        this.certificateText = certificateText;
    }

    public String getOriginText() {
        return originText;
    }

    public byte[] getCertificateText() {
        return certificateText;
    }
}
