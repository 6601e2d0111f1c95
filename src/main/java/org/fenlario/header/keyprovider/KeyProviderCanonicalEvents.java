/*
 * Plain data holders for key provider event payloads: a certificate base class with expiring and
 * recovered subclasses, and a service base class with unavailable and recovered subclasses. The
 * subclasses add no fields, so only their type tells one event from the other. Every field is a
 * String, including dates, day counts and the default-provider flag, so callers must format values
 * before setting them.
 */
package org.fenlario.header.keyprovider;

/**
 * Data of the key provider events: /keyProvider/certificate/{expiring|recovered} and
 * /keyProvider/{default|resource}/service/{unavailable|recovered}.
 */
public class KeyProviderCanonicalEvents {
    /**
     * Certificate event payload. Every field has a setter, but only the provider uuid has a
     * getter.
     */
    public static class KeyProviderCertificateData {
        private String keyProviderUuid;
        private String keyProviderName;
        private String keyProviderType;
        private String certificateType;
        /**
         * A formatted string, not a Timestamp.
         */
        private String expiredDate;
        /**
         * A count carried as text, such as "7" for seven days.
         */
        private String daysLeft;
        private String reportDate;
        /**
         * Text rather than a boolean.
         */
        private String defaultProvider;

        public String getKeyProviderUuid() {
            return keyProviderUuid;
        }

        public void setKeyProviderUuid(String keyProviderUuid) {
            this.keyProviderUuid = keyProviderUuid;
        }

        public void setKeyProviderName(String keyProviderName) {
            this.keyProviderName = keyProviderName;
        }

        public void setKeyProviderType(String keyProviderType) {
            this.keyProviderType = keyProviderType;
        }

        public void setCertificateType(String certificateType) {
            this.certificateType = certificateType;
        }

        public void setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
        }

        public void setDaysLeft(String daysLeft) {
            this.daysLeft = daysLeft;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public void setDefaultProvider(String defaultProvider) {
            this.defaultProvider = defaultProvider;
        }
    }

    /**
     * Adds nothing; the subclass type marks a certificate that is about to expire.
     */
    public static class KeyProviderCertificateExpiringData extends KeyProviderCertificateData {
    }

    /**
     * Adds nothing; the subclass type marks a certificate that is valid again.
     */
    public static class KeyProviderCertificateRecoveredData extends KeyProviderCertificateData {
    }

    /**
     * Service event payload, set up the same way as the certificate data: setters for all fields
     * and a getter only for the uuid.
     */
    public static class KeyProviderServiceData {
        private String keyProviderUuid;
        private String keyProviderName;
        private String keyProviderType;
        /**
         * The status code is carried as text, not as a number.
         */
        private String statusCode;
        private String statusMessage;
        private String defaultProvider;

        public String getKeyProviderUuid() {
            return keyProviderUuid;
        }

        public void setKeyProviderUuid(String keyProviderUuid) {
            this.keyProviderUuid = keyProviderUuid;
        }

        public void setKeyProviderName(String keyProviderName) {
            this.keyProviderName = keyProviderName;
        }

        public void setKeyProviderType(String keyProviderType) {
            this.keyProviderType = keyProviderType;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public void setDefaultProvider(String defaultProvider) {
            this.defaultProvider = defaultProvider;
        }
    }

    /**
     * Adds nothing; the subclass type marks the unavailable service event.
     */
    public static class KeyProviderServiceUnavailableData extends KeyProviderServiceData {
    }

    /**
     * Adds nothing; the subclass type marks the recovered service event.
     */
    public static class KeyProviderServiceRecoveredData extends KeyProviderServiceData {
    }
}
