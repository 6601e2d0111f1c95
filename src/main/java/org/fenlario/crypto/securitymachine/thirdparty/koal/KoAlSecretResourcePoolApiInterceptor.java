/*
 * Checks requests to create KoAl secret resource pools before they are processed and passes every
 * other API message through unchanged. A create request is refused unless its model is exactly
 * KoAl and the helper reports the service usable with the given address, port and key.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateKoAlSecretResourcePoolMsg;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIMessage;

public class KoAlSecretResourcePoolApiInterceptor implements ApiMessageInterceptor {
    @Autowired
    protected SecurityMachineHelper securityMachineHelper;

    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        if (msg instanceof APICreateKoAlSecretResourcePoolMsg) {
            validate((APICreateKoAlSecretResourcePoolMsg) msg);
        }

        return msg;
    }

    private void validate(APICreateKoAlSecretResourcePoolMsg msg) {
        // The comparison is case-sensitive, and a null model throws NullPointerException here
        // rather than an API error.
        if (!msg.getModel().equals("KoAl")) {
            throw new ApiMessageInterceptionException(Platform.argerr("currently does not support the creation of %s resource pools", msg.getModel()));
        }

        // Built in the address, port, key order that KoAlClient.connect(List) reads at indexes 0,
        // 1 and 2.
        List<String> connectParas = new ArrayList<>();
        connectParas.add(msg.getManagementIp());
        connectParas.add(String.valueOf(msg.getPort()));
        connectParas.add(msg.getSecretKey());
        // Any error returned aborts the request, with that error as the interception cause.
        ErrorCode clientError = securityMachineHelper.checkClientAllServerAvailable(msg.getModel(), msg.getType(), connectParas);
        if (clientError != null) {
            throw new ApiMessageInterceptionException(clientError);
        }
    }
}
