/*
 * Shared constant strings for the crypto service, plus a command class that carries a properties
 * digest value and an mnIp.
 */
package org.fenlario.crypto.datacrypto;

public interface CryptoConstant {

    String SERVICE_ID = "crypto";
    /**
     * Names the digest algorithm, which is standard SHA-256.
     */
    String ZStackPropertiesIntegrityHexType = "sha256";
    String ZStackPropertiesName = "zstack.properties";
    String PROGRESS_CONFIGURE_PROPERTIES_PATH = "/progress/configure/properties";
    String INTEGRITY_VERIFICATION_PASSED = "passed";

    class ReportPropertiesConfigureEventCmd {
        public String propertiesDigestValue;
        public String mnIp;
    }
}
