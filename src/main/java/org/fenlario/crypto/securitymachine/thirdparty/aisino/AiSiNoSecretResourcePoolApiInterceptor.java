/*
 * Checks requests to create an AiSiNo resource pool before they go on. Only the "AiSiNo" model is
 * accepted. The submitted settings are packed into the eight-item list that connect(List) expects,
 * a client is obtained from the manager and connected, and digest, hmac and SM4 encryption are
 * each tried on a fixed sample text. Any failure throws ApiMessageInterceptionException and stops
 * the message, while other message types pass through unchanged.
 */
package org.fenlario.crypto.securitymachine.thirdparty.aisino;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.crypto.securitymachine.SecurityMachineManager;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateAiSiNoSecretResourcePoolMsg;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.message.APIMessage;

public class AiSiNoSecretResourcePoolApiInterceptor implements ApiMessageInterceptor {

    @Autowired
    protected SecurityMachineManager securityMachineMgr;

    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        if (msg instanceof APICreateAiSiNoSecretResourcePoolMsg) {
            validate((APICreateAiSiNoSecretResourcePoolMsg) msg);
        }

        return msg;
    }

    private ErrorCode checkClientAvailable(SecurityMachineClient client) {
        // fixed sample text for the checks
        String plainText = "AiSiNo";

        // The checks run in a fixed order and stop at the first failure, so that failure alone
        // decides the error code: digest, then hmac, then SM4.
        ErrorCode digestError = client.digest(plainText).error;
        if (digestError != null ) {
            return Platform.err(SecurityMachineErrors.CLIENT_DIGEST_ERROR, digestError.getDetails());
        }

        ErrorCode hmacError = client.hmac(plainText).error;
        if (hmacError != null) {
            return Platform.err(SecurityMachineErrors.CLIENT_HMAC_ERROR, hmacError.getDetails());
        }

        // use sm4 to encrypt
        ErrorCode sm4EncryptError = client.sm4Encrypt(plainText).error;
        if (sm4EncryptError != null) {
            return Platform.err(SecurityMachineErrors.CLIENT_SM4_ERROR, sm4EncryptError.getDetails());
        }

        // Null means all three operations succeeded on the device.
        return null;
    }

    private void validate(APICreateAiSiNoSecretResourcePoolMsg msg) {
        // The string matches AiSiNoClient.getType, and the manager looks up the client by this
        // same model.
        if (!msg.getModel().equals("AiSiNo")) {
            // 当前仅支持创建 AiSiNo 资源池
            throw new ApiMessageInterceptionException(Platform.argerr("currently does not support the creation of %s resource pools", msg.getModel()));
        }
        // The order must match the indexes connect(List) reads: 0 IP, 1 port, 2 route, 3 client
        // ID, 4 client secret, 5 app id, 6 SM2 key number, 7 SM4 key number. The port becomes text
        // here, for example 8443 becomes "8443", which connect parses back.
        List<String> inputPara = new ArrayList<>();
        inputPara.add(msg.getManagementIp());
        inputPara.add(String.valueOf(msg.getPort()));
        inputPara.add(msg.getRoute());
        inputPara.add(msg.getClientID());
        inputPara.add(msg.getClientSecrete());
        inputPara.add(msg.getAppId());
        inputPara.add(msg.getKeyNumSM2());
        inputPara.add(msg.getKeyNumSM4());

        SecurityMachineClient generateClient = securityMachineMgr.getSecurityMachineClient(msg.getModel());
        ErrorableValue<Boolean> response = generateClient.connect(inputPara);
        // The thrown error carries only a generic message; the connect error's detail appears only
        // in the client's warn log.
        if (!response.isSuccess()) {
            throw new ApiMessageInterceptionException(Platform.err(SecurityMachineErrors.CLIENT_CONNECT_ERROR,
                    "failed to connect client"));
        }

        // check client available
        ErrorCode clientError = checkClientAvailable(generateClient);
        if (clientError != null) {
            throw new ApiMessageInterceptionException(clientError);
        }
    }
}
