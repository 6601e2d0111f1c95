/*
 * Holds the SanSec type name, which the client factory and the encryption driver both report as
 * their type. It also holds plain data holders whose fields mirror the command and response bodies
 * for login, symmetric cipher, HMAC and attached signature verification. A login response nests
 * its access token in TokenRsp.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.fenlario.header.configuration.PythonClass;

public interface SanSecConstant {
    @PythonClass
    String SECURITY_MACHINE_TYPE = "SanSec";

    class LoginCmd {
        public String username;
        public String password;
    }

    class LoginRsp {
        String code;
        TokenRsp data;
        String message;
        String status;
    }

    class TokenRsp {
        String accessToken;
    }

    class SanRsp {
        String code;
        String message;
        String status;
    }

    class SymmetricResult {
        String iv;
        String outData;
    }

    class SymmetricCmd {
        String keyName;
        String algType;
        String iv;
        String inData;
        String paddingType;
    }

    /**
     * Each response type takes code, message and status from SanRsp and adds its own result field.
     */
    class SymmetricRsp extends SanRsp {
        SymmetricResult result;
    }

    class HmacCmd {
        String keyName;
        String algType;
        String inData;
    }

    class HmacRsp extends SanRsp {
        HmacResult result;
    }

    class HmacResult {
        String outData;
    }

    class VerifySignCmd {
        String p7SignedData;
        /**
         * Defaults to ATTACHED, so every new command carries that value unless it is overwritten.
         */
        String attach = "ATTACHED";
    }

    class VerifyData {
        String algHash;
        String ciphertext;
        String plaintext;
        Integer result;
        String signerCert;
    }

    class VerifyResultResult {
        VerifyData P7VerifyData;
        boolean verifyResult;
    }

    class VerifySignSanRsp extends SanRsp {
        VerifyResultResult result;
    }
}
