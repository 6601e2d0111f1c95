// Stand-in for the InfoSec NetSign SDK's certificate view: fields read from a real X.509 certificate (times in epoch milliseconds).
package cn.com.infosec.netsign.agent;

import java.security.cert.X509Certificate;

public class GenericCertificate {
    private final X509Certificate cert;

    GenericCertificate(X509Certificate cert) {
        this.cert = cert;
    }

    public String getIssuer_subject() {
        return cert.getIssuerDN().toString();
    }

    public String getSubject() {
        return cert.getSubjectDN().toString();
    }

    public String getSer_number() {
        return cert.getSerialNumber().toString();
    }

    public String getStart_time() {
        return String.valueOf(cert.getNotBefore().getTime());
    }

    public String getEnd_time() {
        return String.valueOf(cert.getNotAfter().getTime());
    }
}
