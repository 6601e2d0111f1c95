/*
 * Checks API messages before they are handled. A FlkSec create-pool request whose model is not the
 * FlkSec type is rejected, and every other message, like every valid one, is returned unchanged.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateFlkSecSecretResourcePoolMsg;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.message.APIMessage;

public class FlkSecSecretResourcePoolApiInterceptor implements ApiMessageInterceptor {

    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        if (msg instanceof APICreateFlkSecSecretResourcePoolMsg) {
            validate((APICreateFlkSecSecretResourcePoolMsg) msg);
        }
        return msg;
    }

    private void validate(APICreateFlkSecSecretResourcePoolMsg msg) {
        // String.equals is case-sensitive, so a model such as "flksec" fails this check.
        if(!msg.getModel().equals(FlkSecSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE)){
            throw new ApiMessageInterceptionException(Platform.argerr("currently does not support the creation of %s resource pools", msg.getModel()));
        }
    }
}
