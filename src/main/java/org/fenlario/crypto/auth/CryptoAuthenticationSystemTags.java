/*
 * Declares the system tag patterns used by crypto login on accounts. The ukey tag carries an
 * authentication id and a cipher text, and the certificate-info tag carries certificate details.
 * An ephemeral verificationOnly tag is also declared.
 */
package org.fenlario.crypto.auth;

import org.fenlario.header.identity.AccountVO;
import org.fenlario.header.tag.TagDefinition;
import org.fenlario.tag.PatternedSystemTag;
import org.fenlario.tag.SystemTag;

@TagDefinition
public class CryptoAuthenticationSystemTags {
    public final static String UKEY_TAG_HEADER = "ukey";
    public final static String AUTHENTICATION_ID_TOKEN = "authId";
    public final static String CCS_CIPHER_TEXT_TOKEN = "cipherText";
    /**
     * Produces the pattern "ukey::{authId}::{cipherText}", whose tokens UKeyTagStruct reads by
     * name.
     */
    public static PatternedSystemTag CCS_UKEY = new PatternedSystemTag(String.format("%s::{%s}::{%s}"
            , UKEY_TAG_HEADER, AUTHENTICATION_ID_TOKEN,CCS_CIPHER_TEXT_TOKEN), AccountVO.class);

    public final static String CRYPTO_AUTH_CERTIFICATE_INFO_HEADER="cryptoAuthCertificateInfo";
    public final static String CERTIFICATE_INFO_TOKEN="certificateInfo";
    public static PatternedSystemTag CRYPTO_AUTH_CERTIFICATE_INFO = new PatternedSystemTag(String.format("%s::{%s}"
            , CRYPTO_AUTH_CERTIFICATE_INFO_HEADER, CERTIFICATE_INFO_TOKEN), AccountVO.class);

    public static SystemTag ADD_CERTIFICATION_VERIFICATION_ONLY = SystemTag.makeEphemeralTag("verificationOnly");

}
