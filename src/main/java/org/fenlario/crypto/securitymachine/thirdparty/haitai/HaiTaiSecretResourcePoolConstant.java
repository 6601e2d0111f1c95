/*
 * Groups the request and response holder classes for HaiTai calls. Classes nested in an interface
 * are implicitly public and static, so each can be created without an outer instance. The request
 * classes have only setters and the response classes only getters, so response fields can only be
 * filled by reflection.
 */
package org.fenlario.crypto.securitymachine.thirdparty.haitai;

/**
 * JSON bodies of the HaiTai service requests and answers; code "200" means success.
 */
public interface HaiTaiSecretResourcePoolConstant {
    class HaiTaiServerCmd {
        private String data;

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * The envelope shared by every response: a status code and a message. The subclasses add a
     * data field typed for each call.
     */
    class HaiTaiResponse {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Here data is a plain string.
     */
    class HaiTaiServerResponse extends HaiTaiResponse {
        private String data;

        public String getData() {
            return data;
        }
    }

    class HaiTaiAttachedVerifyServerCmd {
        private String p7CertText;

        public void setP7CertText(String p7CertText) {
            this.p7CertText = p7CertText;
        }
    }

    /**
     * Unlike the other responses, data here is a nested object that holds the verified content and
     * the signing certificate.
     */
    class HaiTaiAttachedVerifyResponse extends HaiTaiResponse {
        private HaiTaiAttachedVerifyData data;

        public HaiTaiAttachedVerifyData getData() {
            return data;
        }
    }

    class HaiTaiAttachedVerifyData {
        private String content;
        private String signCertificate;

        public String getContent() {
            return content;
        }

        public String getSignCertificate() {
            return signCertificate;
        }
    }

    /**
     * Data arrives as a raw string, not as the structured HaiTaiServiceCheckData class defined
     * below.
     */
    class HaiTaiCheckStatusResponse extends HaiTaiResponse {
        private String data;

        public String getData() {
            return data;
        }
    }

    class HaiTaiServiceCheckData {
        private String checkStatus;

        public String getCheckStatus() {
            return checkStatus;
        }
    }
}
