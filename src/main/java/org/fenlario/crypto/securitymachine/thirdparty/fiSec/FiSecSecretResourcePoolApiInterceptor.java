/*
 * Checks API messages before they are handled. Only FiSec pool-creation messages are checked;
 * every message, checked or not, is returned unchanged.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateFiSecSecretResourcePoolMsg;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.message.APIMessage;

public class FiSecSecretResourcePoolApiInterceptor implements ApiMessageInterceptor {

    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        if (msg instanceof APICreateFiSecSecretResourcePoolMsg) {
            validate((APICreateFiSecSecretResourcePoolMsg) msg);
        }
        return msg;
    }

    /**
     * Rejects a creation message whose model is not the FiSec type string. It throws an argument
     * error that names the requested model, so the create request fails before any handling.
     */
    private void validate(APICreateFiSecSecretResourcePoolMsg msg) {
        if (!msg.getModel().equals(FiSecSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE)) {
            throw new ApiMessageInterceptionException(Platform.argerr("currently does not support the creation of %s resource pools", msg.getModel()));
        }
    }
}
