// Stand-in for the Jit authentication gateway client: checks a signed challenge token in-process (SM2 verify via BouncyCastle) and serves the signer certificate's attributes.
package cn.com.jit.gateway.bypass.message.handler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Token: Base64 of DER SEQUENCE { OCTET STRING challenge, Certificate signer, OCTET STRING SM3withSM2 signature };
 * it passes when the signature holds and the signed content equals the challenge. Dates are yyyyMMddHHmmss.
 */
public class JitClientAuthHandler {
    private static final Provider BC = new BouncyCastleProvider();
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private String gateway;
    private int lastError;
    private String errorMessage;

    public void jitPlrzInit(String ip, String port, String appFlag) {
        gateway = ip + ":" + port + "/" + appFlag;
    }

    public String jitPlrzGetAttributes(String challengeValue, String token) {
        attributes.clear();
        if (gateway == null) {
            return fail(1, "handler not initialised");
        }
        try {
            ASN1Sequence seq = ASN1Sequence.getInstance(Base64.getMimeDecoder().decode(token));
            byte[] content = ASN1OctetString.getInstance(seq.getObjectAt(0)).getOctets();
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                    .generateCertificate(new ByteArrayInputStream(seq.getObjectAt(1).toASN1Primitive().getEncoded()));
            Signature signature = Signature.getInstance("SM3withSM2", BC);
            signature.initVerify(cert.getPublicKey());
            signature.update(content);
            if (!signature.verify(ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets())) {
                return fail(3, "token signature is invalid");
            }
            if (!Arrays.equals(content, challengeValue.getBytes(StandardCharsets.UTF_8))) {
                return fail(4, "token does not answer the challenge");
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            attributes.put("X509Certificate.SerialNumber", cert.getSerialNumber().toString());
            attributes.put("X509Certificate.SubjectDN", cert.getSubjectDN().toString());
            attributes.put("X509Certificate.IssuerDN", cert.getIssuerDN().toString());
            attributes.put("X509Certificate.NotAfter", format.format(cert.getNotAfter()));
            attributes.put("X509Certificate.NotBefore", format.format(cert.getNotBefore()));
        } catch (Exception e) {
            return fail(2, "invalid token: " + e);
        }
        lastError = 0;
        errorMessage = null;
        return attributes.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("\n"));
    }

    public String jitPlrzGetAttributeByName(String name) {
        return attributes.get(name);
    }

    public int jitPlrzGetLastError() {
        return lastError;
    }

    public String jitPlrzGetErrorMessage() {
        return errorMessage;
    }

    private String fail(int code, String message) {
        attributes.clear();
        lastError = code;
        errorMessage = message;
        return "";
    }
}
