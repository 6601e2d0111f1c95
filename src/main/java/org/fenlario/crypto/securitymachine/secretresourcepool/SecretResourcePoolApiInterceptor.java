/*
 * Checks API messages before they are dispatched: a pool deletion or a security machine key update
 * is validated first, then any secret resource pool message is routed by its pool uuid. A failed
 * check throws ApiMessageInterceptionException, so the message is neither routed nor returned.
 * Messages that are not secret resource pool messages come back untouched.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.auth.CryptoAuthenticationGlobalConfig;
import org.fenlario.crypto.securitymachine.SecurityMachineGlobalConfig;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIDeleteSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.securitymachine.SecurityMachineVO_;

class SecretResourcePoolApiInterceptor implements ApiMessageInterceptor {
    @Autowired
    private CloudBus bus;

    /**
     * Only SecretResourcePoolMessage instances get a target service, derived from their pool uuid
     * under the secretResourcePool service name; other messages are given no target here.
     */
    private void setServiceId(APIMessage msg) {
        if (msg instanceof SecretResourcePoolMessage) {
            SecretResourcePoolMessage smsg = (SecretResourcePoolMessage) msg;
            bus.makeTargetServiceIdByResourceUuid(msg, "secretResourcePool", smsg.getSecretResourcePoolUuid());
        }
    }

    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        if (msg instanceof APIDeleteSecretResourcePoolMsg) {
            validate((APIDeleteSecretResourcePoolMsg) msg);
        } else if (msg instanceof APISetSecurityMachineKeyMsg) {
            validate((APISetSecurityMachineKeyMsg) msg);
        }

        // Runs after validation, so a message rejected above never gets a target.
        setServiceId(msg);
        return msg;
    }

    /**
     * Key setting needs at least one Enabled security machine whose pool uuid equals the message's
     * uuid, and a type that names a SecurityMachineKeyType constant exactly; isValidEnum is
     * case-sensitive and rejects null.
     */
    private void validate(APISetSecurityMachineKeyMsg msg) {
        if (Q.New(SecurityMachineVO.class)
                .eq(SecurityMachineVO_.secretResourcePoolUuid, msg.getUuid())
                .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled)
                .count() < 1) {
            throw new ApiMessageInterceptionException(Platform.argerr(
                    "there is no security machine that can be activated"));
        }
        if (!EnumUtils.isValidEnum(SecurityMachineKeyType.class, msg.getType())) {
            throw new ApiMessageInterceptionException(Platform.argerr(
                    "invalid token type %s, only supports %s.", msg.getType(),
                    StringUtils.join(SecurityMachineKeyType.values(), ',')));
        }
    }

    /**
     * Deletion is checked only while certificate authentication login is enabled; otherwise any
     * pool may be deleted.
     */
    private void validate(APIDeleteSecretResourcePoolMsg msg) {
        if (!CryptoAuthenticationGlobalConfig.ENABLE_CCS_CERTIFICATE_AUTH_LOGIN.value(Boolean.class)) {
            return;
        }
        String poolForAuth = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.value(String.class);

        // A configured value still equal to the default counts as no pool chosen, and then
        // deletion of every pool is refused.
        if (poolForAuth.equals(SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.getDefaultValue())) {
            throw new ApiMessageInterceptionException(Platform.argerr("the identity authentication function is enabled but the corresponding resource pool is not set, please re-enable the function and try again", msg.getSecretResourcePoolUuid()));
        }
        // Otherwise only the pool chosen for authentication login is protected; deleting any other
        // pool passes.
        if (poolForAuth.equals(msg.getSecretResourcePoolUuid())) {
            throw new ApiMessageInterceptionException(Platform.argerr("cannot delete the resource pool %s when in use", msg.getSecretResourcePoolUuid()));
        }
    }
}
