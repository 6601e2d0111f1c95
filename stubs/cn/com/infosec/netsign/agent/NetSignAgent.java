// Stand-in for the InfoSec NetSign SDK's certificate parser: X.509 from DER, PEM or bare Base64 bytes (BouncyCastle).
package cn.com.infosec.netsign.agent;

import cn.com.infosec.netsign.base.util.SignServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

public class NetSignAgent {
    public static X509Certificate generateCertificate(byte[] cert) throws CertificateException {
        byte[] der = cert;
        if (cert.length > 0 && cert[0] != 0x30) {
            String text = new String(cert, StandardCharsets.US_ASCII).replaceAll("-----[A-Z0-9 ]+-----", "");
            der = Base64.getMimeDecoder().decode(text);
        }
        X509Certificate result = (X509Certificate) CertificateFactory.getInstance("X.509", SignServer.BC)
                .generateCertificate(new ByteArrayInputStream(der));
        if (result == null) {
            throw new CertificateException("no certificate in the input");
        }
        return result;
    }
}
