/*
 * Request classes expose only setters and response classes only getters, each holding the fields
 * that one JSON body carries. Every response extends CSPResponse, with its code and msg, and adds
 * a data field whose type depends on the call: a token wrapper for login, a plain string,
 * verification data or a server status.
 */
package org.fenlario.crypto.securitymachine.thirdparty.csp;

/**
 * JSON bodies of the CSP server ("csp-server") requests and answers; code "200" means success.
 */
public interface CSPSecretResourcePoolConstant {
    /**
     * Login request built from an application id and key.
     */
    class CSPLoginCmd {
        private String appId;
        private String appKey;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }

    class CSPResponse {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    class CSPLoginResponse extends CSPResponse {
        private CSPToken data;

        public CSPToken getData() {
            return data;
        }
    }

    /**
     * Token returned by a successful login, nested under data.
     */
    class CSPToken {
        private String token;

        public String getToken() {
            return token;
        }
    }

    /**
     * Encryption request holding the data to encrypt and the id of the key to use.
     */
    class CSPEncryptCmd {
        private String data;
        private String keyId;

        public void setData(String data) {
            this.data = data;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }
    }

    /**
     * Decryption request holding the cipher text and the key id.
     */
    class CSPDecryptCmd {
        private String cipher;
        private String keyId;

        public void setCipher(String cipher) {
            this.cipher = cipher;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }
    }

    class CSPServerResponse extends CSPResponse {
        private String data;

        public String getData() {
            return data;
        }
    }

    /**
     * Attached verification request carrying the p7Sign value and a user id.
     */
    class CSPAttachedVerifyServerCmd {
        private String p7Sign;
        private String userId;

        public void setP7Sign(String p7Sign) {
            this.p7Sign = p7Sign;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    class CSPAttachedVerifyResponse extends CSPResponse {
        private CSPAttachedVerifyData data;

        public CSPAttachedVerifyData getData() {
            return data;
        }
    }

    /**
     * Verification result holding the plain text and certificate strings returned by the server.
     */
    class CSPAttachedVerifyData {
        private String plainText;
        private String cert;

        public String getPlainText() {
            return plainText;
        }

        public String getCert() {
            return cert;
        }
    }

    class CSPCheckStatusResponse extends CSPResponse {
        private CSPServerStatus data;

        public CSPServerStatus getData() {
            return data;
        }
    }

    class CSPServerStatus {
        /**
         * The status is an integer, and these classes give no meaning for its values.
         */
        private int serverStatus;

        public int getServerStatus() {
            return serverStatus;
        }
    }
}
