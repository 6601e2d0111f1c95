package org.fenlario.header.keyprovider;

/**
 * Data of the key provider events: /keyProvider/certificate/{expiring|recovered} and
 * /keyProvider/{default|resource}/service/{unavailable|recovered}.
 */
public class KeyProviderCanonicalEvents {
    public static class KeyProviderCertificateExpiringData {
        private String keyProviderUuid;
        private String keyProviderName;
        private String keyProviderType;
        private String certificateType;
        private String expiredDate;
        private String daysLeft;
        private String reportDate;
        private String defaultProvider;

        public String getKeyProviderUuid() {
            return keyProviderUuid;
        }

        public void setKeyProviderUuid(String keyProviderUuid) {
            this.keyProviderUuid = keyProviderUuid;
        }

        public String getKeyProviderName() {
            return keyProviderName;
        }

        public void setKeyProviderName(String keyProviderName) {
            this.keyProviderName = keyProviderName;
        }

        public String getKeyProviderType() {
            return keyProviderType;
        }

        public void setKeyProviderType(String keyProviderType) {
            this.keyProviderType = keyProviderType;
        }

        public String getCertificateType() {
            return certificateType;
        }

        public void setCertificateType(String certificateType) {
            this.certificateType = certificateType;
        }

        public String getExpiredDate() {
            return expiredDate;
        }

        public void setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
        }

        public String getDaysLeft() {
            return daysLeft;
        }

        public void setDaysLeft(String daysLeft) {
            this.daysLeft = daysLeft;
        }

        public String getReportDate() {
            return reportDate;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public String getDefaultProvider() {
            return defaultProvider;
        }

        public void setDefaultProvider(String defaultProvider) {
            this.defaultProvider = defaultProvider;
        }
    }

    public static class KeyProviderCertificateRecoveredData {
        private String keyProviderUuid;
        private String keyProviderName;
        private String keyProviderType;
        private String certificateType;
        private String expiredDate;
        private String daysLeft;
        private String reportDate;
        private String defaultProvider;

        public String getKeyProviderUuid() {
            return keyProviderUuid;
        }

        public void setKeyProviderUuid(String keyProviderUuid) {
            this.keyProviderUuid = keyProviderUuid;
        }

        public String getKeyProviderName() {
            return keyProviderName;
        }

        public void setKeyProviderName(String keyProviderName) {
            this.keyProviderName = keyProviderName;
        }

        public String getKeyProviderType() {
            return keyProviderType;
        }

        public void setKeyProviderType(String keyProviderType) {
            this.keyProviderType = keyProviderType;
        }

        public String getCertificateType() {
            return certificateType;
        }

        public void setCertificateType(String certificateType) {
            this.certificateType = certificateType;
        }

        public String getExpiredDate() {
            return expiredDate;
        }

        public void setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
        }

        public String getDaysLeft() {
            return daysLeft;
        }

        public void setDaysLeft(String daysLeft) {
            this.daysLeft = daysLeft;
        }

        public String getReportDate() {
            return reportDate;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public String getDefaultProvider() {
            return defaultProvider;
        }

        public void setDefaultProvider(String defaultProvider) {
            this.defaultProvider = defaultProvider;
        }
    }

    public static class KeyProviderServiceUnavailableData {
        private String keyProviderUuid;
        private String keyProviderName;
        private String keyProviderType;
        private String statusCode;
        private String statusMessage;
        private String defaultProvider;

        public String getKeyProviderUuid() {
            return keyProviderUuid;
        }

        public void setKeyProviderUuid(String keyProviderUuid) {
            this.keyProviderUuid = keyProviderUuid;
        }

        public String getKeyProviderName() {
            return keyProviderName;
        }

        public void setKeyProviderName(String keyProviderName) {
            this.keyProviderName = keyProviderName;
        }

        public String getKeyProviderType() {
            return keyProviderType;
        }

        public void setKeyProviderType(String keyProviderType) {
            this.keyProviderType = keyProviderType;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public String getDefaultProvider() {
            return defaultProvider;
        }

        public void setDefaultProvider(String defaultProvider) {
            this.defaultProvider = defaultProvider;
        }
    }

    public static class KeyProviderServiceRecoveredData {
        private String keyProviderUuid;
        private String keyProviderName;
        private String keyProviderType;
        private String statusCode;
        private String statusMessage;
        private String defaultProvider;

        public String getKeyProviderUuid() {
            return keyProviderUuid;
        }

        public void setKeyProviderUuid(String keyProviderUuid) {
            this.keyProviderUuid = keyProviderUuid;
        }

        public String getKeyProviderName() {
            return keyProviderName;
        }

        public void setKeyProviderName(String keyProviderName) {
            this.keyProviderName = keyProviderName;
        }

        public String getKeyProviderType() {
            return keyProviderType;
        }

        public void setKeyProviderType(String keyProviderType) {
            this.keyProviderType = keyProviderType;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public String getDefaultProvider() {
            return defaultProvider;
        }

        public void setDefaultProvider(String defaultProvider) {
            this.defaultProvider = defaultProvider;
        }
    }
}
