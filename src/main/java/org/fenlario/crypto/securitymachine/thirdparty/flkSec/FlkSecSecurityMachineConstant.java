/*
 * Collects the FlkSec model name, the device service paths, and mutable bean classes for command
 * and response payloads. As members of an interface, the string constants are implicitly public
 * static final and the nested classes implicitly public static, so they are used without an
 * enclosing instance. The command classes form a small chain: FlkSecCmd holds data and its
 * encoding flag, FlkSecHmacCmd adds a key, and FlkSecEncryptCmd adds algorithm, mode, IV and
 * padding. FlkSecDecryptCmd repeats similar fields without inheriting them.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.fenlario.header.configuration.PythonClass;

public interface FlkSecSecurityMachineConstant {
    @PythonClass
    String SECURITY_MACHINE_TYPE = "FlkSec";

    String FLKSEC_HEARTBEAT_PATH = "/service/health";
    String FLKSEC_DIGEST_PATH = "/api/crypto/hash";
    String FLKSEC_GENERATE_SM4_KEY_PATH = "/api/crypto/getSymmetricKey";
    String FLKSEC_SYMM_ENCRYPT_PATH = "/api/crypto/sysEncrypt";
    String FLKSEC_SYMM_DECRYPT_PATH = "/api/crypto/sysDecrypt";
    String FLKSEC_HMAC_PATH = "/api/crypto/hmac/sm3hmac";

    /**
     * HMAC key material comes from the random generation path, while HMAC computation itself uses
     * FLKSEC_HMAC_PATH.
     */
    String FLKSEC_GENERATE_HMAC_KEY_PATH = "/api/crypto/genRandom";

    String FLKSEC_ATTACHED_VERIFY_PATH = "/api/crypto/analysis/p7signature";

    String internalEncryptText = "internalEncryptText";

    /**
     * Base payload carrying data and whether it is already encoded; the no-arg constructor leaves
     * data null and plainIsEncode false.
     */
    class FlkSecCmd {
        private boolean plainIsEncode;
        private String data;

        public FlkSecCmd() {
        }

        public FlkSecCmd(String data) {
            this.data = data;
            // Explicitly false, which is also the boolean default, so both constructors start with
            // the same flag.
            this.plainIsEncode = false;
        }

        public boolean isPlainIsEncode() {
            return plainIsEncode;
        }

        public void setPlainIsEncode(boolean plainIsEncode) {
            this.plainIsEncode = plainIsEncode;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Adds a key to the data and flag inherited from FlkSecCmd.
     */
    class FlkSecHmacCmd extends FlkSecCmd {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Through FlkSecHmacCmd it also carries data, plainIsEncode and key, so one object holds every
     * field of an encryption request.
     */
    class FlkSecEncryptCmd extends FlkSecHmacCmd {
        private String algorithmType; // 算法类型
        private String encMode; // 加密模式
        private String iv; // 加密的iv 值
        private String padMode; // 补位模式

        public String getAlgorithmType() {
            return algorithmType;
        }

        public void setAlgorithmType(String algorithmType) {
            this.algorithmType = algorithmType;
        }

        public String getEncMode() {
            return encMode;
        }

        public void setEncMode(String encMode) {
            this.encMode = encMode;
        }

        public String getIv() {
            return iv;
        }

        public void setIv(String iv) {
            this.iv = iv;
        }

        public String getPadMode() {
            return padMode;
        }

        public void setPadMode(String padMode) {
            this.padMode = padMode;
        }
    }

    /**
     * Stands alone rather than extending FlkSecCmd, so its payload field is encryptData instead of
     * data, and its flag and key are separate copies.
     */
    class FlkSecDecryptCmd {
        private String algorithmType; // 算法类型
        private String encryptData; // 待解密数据
        private String encMode; // 加密模式
        private String iv; // 加密的iv 值
        private String padMode; // 补位模式
        private String key; // key 值
        private boolean plainIsEncode; // 传入的待解密数据是否base64编码

        public String getAlgorithmType() {
            return algorithmType;
        }

        public void setAlgorithmType(String algorithmType) {
            this.algorithmType = algorithmType;
        }

        public String getEncryptData() {
            return encryptData;
        }

        public void setEncryptData(String encryptData) {
            this.encryptData = encryptData;
        }

        public String getEncMode() {
            return encMode;
        }

        public void setEncMode(String encMode) {
            this.encMode = encMode;
        }

        public String getIv() {
            return iv;
        }

        public void setIv(String iv) {
            this.iv = iv;
        }

        public String getPadMode() {
            return padMode;
        }

        public void setPadMode(String padMode) {
            this.padMode = padMode;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean isPlainIsEncode() {
            return plainIsEncode;
        }

        public void setPlainIsEncode(boolean plainIsEncode) {
            this.plainIsEncode = plainIsEncode;
        }
    }

    /**
     * Carries only the algorithm type.
     */
    class FlkSecGetSm4KeyCmd {
        private String algorithmType; // 算法类型

        public String getAlgorithmType() {
            return algorithmType;
        }

        public void setAlgorithmType(String algorithmType) {
            this.algorithmType = algorithmType;
        }
    }

    class FlkSecGetHmacKeyCmd {
        /**
         * An instance whose length is never set requests a length of 16.
         */
        private int length = 16; // 长度

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }
    }

    /**
     * Holds a device reply's code, msg and data, all as strings.
     */
    class FlkSecResponse {
        private String code;
        private String msg;
        private String data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Wraps one p7Signature; type stays 0, the int default, unless it is set.
     */
    class FlkSecAttachedVerifyServerCmd {
        private String p7Signature;
        private int type;

        public FlkSecAttachedVerifyServerCmd() {
        }

        public FlkSecAttachedVerifyServerCmd(String p7Signature) {
            this.p7Signature = p7Signature;
        }

        public String getP7Signature() {
            return p7Signature;
        }

        public void setP7Signature(String p7Signature) {
            this.p7Signature = p7Signature;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
