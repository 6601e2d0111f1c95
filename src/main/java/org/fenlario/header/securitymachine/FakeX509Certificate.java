/*
 * Models an X.509 certificate whose every answer comes from six plain fields filled through
 * builder(). The builder writes each value straight into the one instance it owns, and build()
 * hands that instance back. The identity getters wrap the stored strings, and the two validity
 * checks compare a date against the stored window. Every other X509Certificate query returns a
 * fixed empty, null or constant value, and verify refuses outright.
 */
package org.fenlario.header.securitymachine;

import java.math.BigInteger;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

/**
 * A certificate known only by the fields a remote agent reports (no encoding, no key, no
 * signature); the identity and validity getters answer from those fields.
 */
public class FakeX509Certificate extends X509Certificate {
    private String algorithm;
    private String issuerDN;
    private String subjectDN;
    private String serialNumber;
    private Date effectiveTime;
    private Date expirationTime;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Created with the builder; every setter writes into it and build() returns it uncopied,
         * so calling a setter after build() still changes the certificate already handed out.
         */
        private final FakeX509Certificate cert = new FakeX509Certificate();

        public Builder algorithm(String algorithm) {
            cert.algorithm = algorithm;
            return this;
        }

        public Builder issuerDN(String issuerDN) {
            cert.issuerDN = issuerDN;
            return this;
        }

        public Builder subjectDN(String subjectDN) {
            cert.subjectDN = subjectDN;
            return this;
        }

        public Builder serialNumber(String serialNumber) {
            cert.serialNumber = serialNumber;
            return this;
        }

        public Builder effectiveTime(LocalDateTime time) {
            // The wall-clock value is read in the JVM default zone: 08:00 on a host set to UTC+8
            // becomes the instant 00:00 UTC, so one input gives different instants on differently
            // zoned hosts.
            cert.effectiveTime = Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
            return this;
        }

        public Builder expirationTime(LocalDateTime time) {
            cert.expirationTime = Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
            return this;
        }

        public FakeX509Certificate build() {
            return cert;
        }
    }

    /**
     * Each call wraps the name in a new Principal whose getName and toString both give the raw
     * string; it keeps Object's identity equals, so compare DNs by getName().
     */
    private static Principal principal(String name) {
        return new Principal() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    @Override
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        checkValidity(new Date());
    }

    @Override
    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        // Both tests are strict, so a date equal to either bound passes; both dates must have been
        // set through the builder, since a null bound makes the comparison throw
        // NullPointerException.
        if (date.after(expirationTime)) {
            throw new CertificateExpiredException(expirationTime.toString());
        }
        if (date.before(effectiveTime)) {
            throw new CertificateNotYetValidException(effectiveTime.toString());
        }
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public BigInteger getSerialNumber() {
        // Parses the stored serial as base 10: "255" gives 255, while a hex form such as "ff"
        // throws NumberFormatException.
        return new BigInteger(serialNumber);
    }

    @Override
    public Principal getIssuerDN() {
        return principal(issuerDN);
    }

    @Override
    public Principal getSubjectDN() {
        return principal(subjectDN);
    }

    @Override
    public Date getNotBefore() {
        return effectiveTime;
    }

    @Override
    public Date getNotAfter() {
        return expirationTime;
    }

    @Override
    public byte[] getTBSCertificate() {
        return new byte[0];
    }

    @Override
    public byte[] getSignature() {
        return new byte[0];
    }

    @Override
    public String getSigAlgName() {
        return algorithm;
    }

    @Override
    public String getSigAlgOID() {
        // Only the algorithm name from the builder is kept, so callers get null here and must use
        // getSigAlgName.
        return null;
    }

    @Override
    public byte[] getSigAlgParams() {
        return null;
    }

    @Override
    public boolean[] getIssuerUniqueID() {
        return null;
    }

    @Override
    public boolean[] getSubjectUniqueID() {
        return null;
    }

    @Override
    public boolean[] getKeyUsage() {
        return null;
    }

    @Override
    public int getBasicConstraints() {
        // -1 is the X509Certificate answer for a certificate that is not a CA.
        return -1;
    }

    @Override
    public byte[] getEncoded() {
        return new byte[0];
    }

    @Override
    public void verify(PublicKey key) {
        // Both verify overloads end here, since the provider form delegates, so no signature check
        // ever succeeds.
        throw new UnsupportedOperationException("a fake certificate carries no signature");
    }

    @Override
    public void verify(PublicKey key, String sigProvider) {
        verify(key);
    }

    @Override
    public String toString() {
        return String.format("FakeX509Certificate[subject=%s, issuer=%s, serial=%s]", subjectDN, issuerDN, serialNumber);
    }

    @Override
    public PublicKey getPublicKey() {
        return null;
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        return false;
    }

    @Override
    public Set<String> getCriticalExtensionOIDs() {
        return Collections.emptySet();
    }

    @Override
    public Set<String> getNonCriticalExtensionOIDs() {
        return Collections.emptySet();
    }

    @Override
    public byte[] getExtensionValue(String oid) {
        return null;
    }
}
