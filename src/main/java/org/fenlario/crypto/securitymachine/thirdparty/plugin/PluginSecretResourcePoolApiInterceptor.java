/*
 * API interceptor that checks plugin pool properties before create and update requests go further.
 * It resolves the pool's plugin driver and asks it to connect with the supplied properties. A
 * failed connect rejects the request with an argument error. Requests without properties pass
 * unchecked, and all other messages are returned untouched.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.abstraction.crypto.CryptoClientDriver;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.core.plugin.PluginManager;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreatePluginSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdatePluginSecretResourcePoolMsg;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.vo.ResourceVO_;

public class PluginSecretResourcePoolApiInterceptor implements ApiMessageInterceptor {

    @Autowired
    private PluginManager pluginManager;

    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        // Dispatches on message type; the same message object is returned whether or not it was
        // checked.
        if (msg instanceof APICreatePluginSecretResourcePoolMsg) {
            validate((APICreatePluginSecretResourcePoolMsg) msg);
        } else if (msg instanceof APIUpdatePluginSecretResourcePoolMsg) {
            validate((APIUpdatePluginSecretResourcePoolMsg) msg);
        }
        return msg;
    }

    private void validate(APIUpdatePluginSecretResourcePoolMsg msg) {
        // For updates, the driver comes from the stored pool record, because the update message
        // holds only the pool uuid.
        String pluginUuid = Q.New(PluginSecretResourcePoolVO.class)
                .select(PluginSecretResourcePoolVO_.pluginDriverUuid)
                .eq(ResourceVO_.uuid, msg.getUuid())
                .findValue();

        // The plugin lookup happens before the properties check, so it runs even when nothing will
        // be validated.
        CryptoClientDriver client = (CryptoClientDriver) pluginManager.getPlugin(pluginUuid);

        // No new properties means nothing to test, so the update passes.
        if (msg.getProperties() == null) {
            return;
        }

        // A trial connect with the new properties; false turns into an interception exception
        // naming the model.
        if (!client.connect(msg.getProperties())) {
            throw new ApiMessageInterceptionException(Platform.argerr("%s client initialization failed: secretResourcePool property is invalid.",
                    msg.getModel()));
        }
    }

    private void validate(APICreatePluginSecretResourcePoolMsg msg) {
        // For creates, the driver uuid comes straight from the request.
        CryptoClientDriver client = (CryptoClientDriver) pluginManager.getPlugin(msg.getPluginDriverUuid());
        if (msg.getProperties() == null) {
            return;
        }

        if (!client.connect(msg.getProperties())) {
            throw new ApiMessageInterceptionException(Platform.argerr("%s client initialization failed: secretResourcePool property is invalid.",
                    msg.getModel()));
        }
    }
}
