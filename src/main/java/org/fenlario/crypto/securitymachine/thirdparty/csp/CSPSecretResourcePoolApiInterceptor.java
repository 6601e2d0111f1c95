/*
 * Checks CSP pool creation requests before they go further. intercept returns every message
 * unchanged, and for a create-CSP-pool message it first runs validate. validate rejects any model
 * other than "CSP", then asks SecurityMachineHelper to confirm the client can reach the servers
 * using the message's connection parameters. A failure at either step throws
 * ApiMessageInterceptionException, which blocks the message instead of altering it.
 */
package org.fenlario.crypto.securitymachine.thirdparty.csp;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateCSPSecretResourcePoolMsg;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIMessage;

public class CSPSecretResourcePoolApiInterceptor implements ApiMessageInterceptor {
    @Autowired
    protected SecurityMachineHelper securityMachineHelper;

    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        // Other message types pass straight through with no checks.
        if (msg instanceof APICreateCSPSecretResourcePoolMsg) {
            validate((APICreateCSPSecretResourcePoolMsg) msg);
        }
        return msg;
    }

    private void validate(APICreateCSPSecretResourcePoolMsg msg) {
        // Only the exact, case-sensitive string "CSP" passes; "csp", for example, is rejected with
        // an argument error that names the given model.
        if (!msg.getModel().equals("CSP")){
            throw new ApiMessageInterceptionException(Platform.argerr("currently does not support the creation of %s resource pools", msg.getModel()));
        }

        // connection parameters in the order expected by the client check
        List<String> connectParas = new ArrayList<>();
        connectParas.add(msg.getManagementIp());
        // String.valueOf on an Integer turns a null port into the text "null" rather than
        // throwing.
        connectParas.add(String.valueOf(msg.getPort()));
        connectParas.add(msg.getAppId());
        connectParas.add(msg.getAppKey());
        connectParas.add(msg.getKeyId());
        // A null or empty user id is replaced by a fixed default, so the list always holds seven
        // entries in the same positions.
        connectParas.add(StringUtils.isEmpty(msg.getUserId()) ? "12345678" : msg.getUserId());
        connectParas.add(msg.getProtocol());

        // A non-null ErrorCode from the helper is thrown unchanged inside the exception; null
        // means the connectivity check passed.
        ErrorCode error = securityMachineHelper.checkClientAllServerAvailable(msg.getModel(), msg.getType(), connectParas);
        if (error != null) {
            throw new ApiMessageInterceptionException(error);
        }
    }
}
