/*
 * Inspects incoming API messages and validates only Jit pool creation requests, returning every
 * message unchanged when it passes.
 */
package org.fenlario.crypto.securitymachine.thirdparty.jit;

import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateJitSecretResourcePoolMsg;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.message.APIMessage;

import static org.fenlario.core.Platform.argerr;

public class JitSecretResourcePoolApiInterceptor implements ApiMessageInterceptor {
    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        if (msg instanceof APICreateJitSecretResourcePoolMsg) {
            validate((APICreateJitSecretResourcePoolMsg) msg);
        }
        return msg;
    }

    private void validate(APICreateJitSecretResourcePoolMsg msg) {
        // Only the model equal to the Jit constant is accepted; any other model fails the request
        // with an argument error thrown from here.
        if (!msg.getModel().equals(JitSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE)) {
            throw new ApiMessageInterceptionException(argerr("currently does not support the creation of %s resource pools", msg.getModel()));
        }
    }
}
