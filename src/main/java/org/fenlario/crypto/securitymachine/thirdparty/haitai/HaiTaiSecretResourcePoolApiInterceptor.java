/*
 * Checks requests to create a HaiTai secret resource pool before they are handled and lets every
 * other API message through unchanged. Validation refuses any model other than HaiTai. It then
 * connects a client with the requested management IP, port and realm and runs three probe
 * operations against the live service. The first probe that fails stops the checks and rejects the
 * message with an exception carrying its error.
 */
package org.fenlario.crypto.securitymachine.thirdparty.haitai;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.crypto.securitymachine.SecurityMachineManager;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateHaiTaiSecretResourcePoolMsg;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIMessage;

public class HaiTaiSecretResourcePoolApiInterceptor implements ApiMessageInterceptor {
    @Autowired
    protected SecurityMachineManager securityMachineMgr;


    /**
     * Returns the same message object; a message is rejected only by the exception that validate
     * throws.
     */
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        if (msg instanceof APICreateHaiTaiSecretResourcePoolMsg) {
            validate((APICreateHaiTaiSecretResourcePoolMsg) msg);
        }

        return msg;
    }

    /**
     * Tries digest, hmac and sm4Encrypt in that order on a fixed sample input and maps the first
     * failure to its own error code, so later probes are skipped; null means all three succeeded.
     */
    private ErrorCode checkClientAvailable(SecurityMachineClient client) {
        ErrorCode digestError = client.digest("HaiTai").error;
        if (digestError != null) {
            return Platform.err(SecurityMachineErrors.CLIENT_DIGEST_ERROR, digestError.getDetails());
        }

        ErrorCode hmacError = client.hmac("HaiTai").error;
        if (hmacError != null) {
            return Platform.err(SecurityMachineErrors.CLIENT_HMAC_ERROR, hmacError.getDetails());
        }

        ErrorCode sm4EncryptError = client.sm4Encrypt("HaiTai").error;
        if (sm4EncryptError != null) {
            return Platform.err(SecurityMachineErrors.CLIENT_SM4_ERROR, sm4EncryptError.getDetails());
        }

        return null;
    }

    private void validate(APICreateHaiTaiSecretResourcePoolMsg msg) {
        // The comparison is exact and case-sensitive, so "haitai" is refused.
        if (!msg.getModel().equals("HaiTai")) {
            throw new ApiMessageInterceptionException(Platform.argerr("currently does not support the creation of %s resource pools", msg.getModel()));
        }
        // The order must match connect(List): index 0 is the management IP, 1 the port as text and
        // 2 the realm.
        List<String> connectParas = new ArrayList<>();
        connectParas.add(msg.getManagementIp());
        connectParas.add(String.valueOf(msg.getPort()));
        connectParas.add(msg.getRealm());
        SecurityMachineClient generateClient = securityMachineMgr.getSecurityMachineClient(msg.getModel());
        // Connectivity is judged by the probes that follow, not by what connect returns.
        generateClient.connect(connectParas);
        ErrorCode clientError = checkClientAvailable(generateClient);
        if (clientError != null) {
            throw new ApiMessageInterceptionException(clientError);
        }
    }

}
