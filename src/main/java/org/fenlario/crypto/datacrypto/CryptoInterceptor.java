/*
 * Validates some crypto API messages before they are handled, and throws
 * ApiMessageInterceptionException to reject invalid ones. intercept picks an overloaded validate
 * by message type. Any other message passes through, and the same object is returned. The checks
 * rely on the EncryptDriver extensions in the plugin registry and on the integrity resource types
 * that the crypto manager reports as supported.
 */
package org.fenlario.crypto.datacrypto;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.encrypt.EncryptDriver;
import org.fenlario.crypto.datacrypto.api.APIAddIntegrityResourceMsg;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityMsg;
import org.fenlario.crypto.datacrypto.api.APIStartDataProtectionMsg;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.message.APIMessage;

public class CryptoInterceptor implements ApiMessageInterceptor {

    @Autowired
    private PluginRegistry pluginRegistry;
    /**
     * The concrete manager is injected here, and only its supported integrity resource types are
     * read.
     */
    @Autowired
    private CryptoManagerImpl cryptoManager;

    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        // A message that is none of these three types is returned with no checks.
        if (msg instanceof APIStartDataProtectionMsg) {
            validate((APIStartDataProtectionMsg) msg);
        } else if (msg instanceof APIAddIntegrityResourceMsg) {
            validate((APIAddIntegrityResourceMsg) msg);
        } else if (msg instanceof APICheckBatchDataIntegrityMsg) {
            validate((APICheckBatchDataIntegrityMsg) msg);
        }
        return msg;
    }

    /**
     * This is the same resource-type check that the add message gets, but it does not require data
     * protection to be enabled.
     */
    private void validate(APICheckBatchDataIntegrityMsg msg) {
        if (!cryptoManager.getSupportedIntegrityResourceType().contains(msg.getResourceType())) {
            throw new ApiMessageInterceptionException(Platform.operr("check batch data integrity fail, unsupported resourceType: %s", msg.getResourceType()));
        }
    }

    private void validate(APIAddIntegrityResourceMsg msg) {
        // Enablement is checked first, so a request that fails both checks is reported as
        // CRYPTO_DISABLE_ERROR rather than as an unsupported type.
        if (!SecurityMachineHelper.isDataProtectEnable()) {
            throw new ApiMessageInterceptionException(Platform.err(SecurityMachineErrors.CRYPTO_DISABLE_ERROR, "please enable data protection function and try again"));
        }

        if (!cryptoManager.getSupportedIntegrityResourceType().contains(msg.getResourceType())) {
            throw new ApiMessageInterceptionException(Platform.operr("add integrity resource fail, unsupported resourceType: %s", msg.getResourceType()));
        }
    }

    private void validate(APIStartDataProtectionMsg msg) {
        // The accepted values are the toString form of each registered driver's type. The
        // requested encryptType must equal one of them exactly, and if no drivers are registered,
        // every request is rejected.
        List<String> encryptDrivers = pluginRegistry.getExtensionList(EncryptDriver.class)
                .stream()
                .map(driver -> driver.getDriverType().toString())
                .collect(Collectors.toList());

        if (!encryptDrivers.contains(msg.getEncryptType())) {
            throw new ApiMessageInterceptionException(Platform.argerr("start data protection encryptType[%s] is error", msg.getEncryptType()));
        }
    }
}
