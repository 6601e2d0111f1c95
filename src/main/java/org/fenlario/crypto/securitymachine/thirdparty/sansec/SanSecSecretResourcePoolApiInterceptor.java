/*
 * Checks API messages before they run. For a request to create a SanSec pool it rejects any other
 * model, and for the cloud security resource service type it asks the helper to check the service
 * with the given connection details before the request goes on. The connection details go into a
 * six-entry list in the same positional order that SanSecPoolClient.connect(List) reads.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateSanSecSecretResourcePoolMsg;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.securitymachine.SecretResourcePoolType;

public class SanSecSecretResourcePoolApiInterceptor implements ApiMessageInterceptor {
    @Autowired
    protected SecurityMachineHelper securityMachineHelper;

    /**
     * Only the SanSec create message is validated; every other message is returned unchanged. A
     * failure surfaces as ApiMessageInterceptionException.
     */
    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        if (msg instanceof APICreateSanSecSecretResourcePoolMsg) {
            validate((APICreateSanSecSecretResourcePoolMsg) msg);
        }

        return msg;
    }

    private void validate(APICreateSanSecSecretResourcePoolMsg msg) {
        if (!msg.getModel().equals("SanSec")) {
            throw new ApiMessageInterceptionException(Platform.argerr("currently does not support the creation of %s resource pools", msg.getModel()));
        }
        // Pools of any other type skip the connectivity check.
        if (!SecretResourcePoolType.CloudSecurityResourceService.toString().equals(msg.getType())) {
            return;
        }

        List<String> connectParas = new ArrayList<>();
        connectParas.add(msg.getManagementIp());
        connectParas.add(String.valueOf(msg.getPort()));
        connectParas.add(msg.getUsername());
        connectParas.add(msg.getPassword());
        connectParas.add(msg.getSm3Key());
        connectParas.add(msg.getSm4Key());
        ErrorCode clientError = securityMachineHelper.checkClientAllServerAvailable(msg.getModel(), msg.getType(), connectParas);
        // A non-null error code stops the request with that error.
        if (clientError != null) {
            throw new ApiMessageInterceptionException(clientError);
        }
    }
}
