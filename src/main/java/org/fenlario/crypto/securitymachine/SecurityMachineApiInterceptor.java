/*
 * Validates incoming security machine API messages before dispatch and rejects a message by
 * throwing ApiMessageInterceptionException. intercept picks a validate overload by the message's
 * concrete type. The checks use database existence queries, SecurityMachineHelper checks,
 * configured pool uuids and, for additions, a live connection test. Messages of other types pass
 * through unchecked. After validation, any message implementing SecurityMachineMessage is routed
 * to the service that owns its machine uuid.
 */
package org.fenlario.crypto.securitymachine;

import static org.fenlario.core.Platform.argerr;
import static org.fenlario.core.Platform.err;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.Q;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIChangeSecurityMachineStateMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIDeleteSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISecurityMachineDetectSyncMsg;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.securitymachine.APISecurityMachineEncryptMsg;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.network.NetworkUtils;

/**
 * SecurityMachine related API interceptor.
 */
public class SecurityMachineApiInterceptor implements ApiMessageInterceptor {

    @Autowired
    protected SecurityMachineManager securityMachineMgr;

    @Autowired
    private CloudBus bus;

    /**
     * Messages that carry no security machine uuid are left without a target service id.
     */
    private void setServiceId(APIMessage msg) {
        if (msg instanceof SecurityMachineMessage) {
            SecurityMachineMessage smsg = (SecurityMachineMessage) msg;
            bus.makeTargetServiceIdByResourceUuid(msg, "securityMachine", smsg.getSecurityMachineUuid());
        }
    }

    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        // The instanceof chain stops at the first match, so a message matching several of these
        // types gets only the first branch's validation.
        if (msg instanceof APIDeleteSecurityMachineMsg) {
            validate((APIDeleteSecurityMachineMsg) msg);
        } else if (msg instanceof APISecurityMachineEncryptMsg) {
            validate((APISecurityMachineEncryptMsg) msg);
        } else if (msg instanceof APIAddSecurityMachineMsg) {
            validate((APIAddSecurityMachineMsg) msg);
        } else if (msg instanceof APIChangeSecurityMachineStateMsg) {
            validate((APIChangeSecurityMachineStateMsg) msg);
        } else if (msg instanceof APISecurityMachineDetectSyncMsg) {
            validate((APISecurityMachineDetectSyncMsg) msg);
        }

        // Reached only when no validation threw; routing combines the "securityMachine" service
        // name with the message's machine uuid.
        setServiceId(msg);
        return msg;
    }

    private void validate(APISecurityMachineDetectSyncMsg msg) {
        // Sync detection needs only the machine to exist, looked up by resource uuid on
        // SecurityMachineVO.
        if (!Q.New(SecurityMachineVO.class).eq(ResourceVO_.uuid, msg.getSecurityMachineUuid()).isExists()) {
            throw new ApiMessageInterceptionException(argerr(
                    "the security machine [%s] does not exist", msg.getSecurityMachineUuid()));
        }
    }

    private void validate(APIChangeSecurityMachineStateMsg msg) {
        // When the helper allows skipping for this machine and event, both later checks are
        // bypassed.
        if (SecurityMachineHelper.skipChangeStateValidate(msg.getSecurityMachineUuid(), msg.getStateEvent())) {
            return;
        }

        // The first non-null ErrorCode is thrown unchanged, so the transition check takes
        // precedence over the crypto check.
        ErrorCode error = SecurityMachineHelper.changeStateCanBeOperated(msg.getSecurityMachineUuid(), msg.getStateEvent());
        if (error != null) {
            throw new ApiMessageInterceptionException(error);
        }

        error = SecurityMachineHelper.checkEnableCryptoCanChangeState(msg.getSecurityMachineUuid(), msg.getStateEvent());
        if (error != null) {
            throw new ApiMessageInterceptionException(error);
        }
    }

    /**
     * The order runs from a database uniqueness query, to a local IPv4 format check, to a network
     * connection attempt made only when both pass. A malformed address that is already registered
     * therefore reports the duplicate error.
     */
    private void validate(APIAddSecurityMachineMsg msg) {
        // host ip address must be unique
        if (Q.New(SecurityMachineVO.class)
                .eq(SecurityMachineVO_.managementIp, msg.getManagementIp())
                .isExists()) {
            throw new ApiMessageInterceptionException(argerr("there has been a security machine having managementIp[%s]", msg.getManagementIp()));
        }

        // ip format check
        if (!NetworkUtils.isIpv4Address(msg.getManagementIp())) {
            throw new ApiMessageInterceptionException(argerr("managementIp[%s] is not in IPV4 format", msg.getManagementIp()));
        }

        // check whether the hardware machine can be connected
        SecurityMachineClientFactory factory = securityMachineMgr.getSecurityMachineClientFactory(msg.getModel());
        // The client factory is chosen by the message's model, and a non-null ErrorCode from
        // testConnection is wrapped into an argument error naming the machine and IP.
        ErrorCode error = factory.testConnection(msg);
        if (error != null) {
            throw new ApiMessageInterceptionException(argerr(
                    "failed to connect to the security machine %s[%s], because %s",
                    msg.getName(), msg.getManagementIp(), error));
        }
    }

    /**
     * Deletion is restricted only when crypto is enabled and the machine belongs to the auth login
     * pool; in that case the machine must not be the pool's last one.
     */
    private void validate(APIDeleteSecurityMachineMsg msg) {
        // nothing to check unless the cryptography module is enabled
        if (!SecurityMachineHelper.isCryptoFunctionEnable()) {
            return;
        }

        // cryptography module setup is finished
        ErrorCode error = SecurityMachineHelper.checkCryptoFunctionSetupTheResourcePool();
        if (error != null) {
            throw new ApiMessageInterceptionException(error);
        }

        // only machines in the auth login resource pool need further checks
        String poolForAuth = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.value(String.class);
        // Once setup is confirmed, machines outside the auth login pool may be deleted without
        // further checks.
        if (!SecurityMachineHelper.securityMachineInTheResourcePool(msg.getSecurityMachineUuid(), poolForAuth)) {
            return;
        }

        // another security machine must remain in the pool after deleting this one
        if (!SecurityMachineHelper.existOtherSecurityMachine(poolForAuth, msg.getSecurityMachineUuid())) {
            throw new ApiMessageInterceptionException(argerr(
                    "after the crypto function is enabled, at least one security machine should be reserved in the corresponding resource pool",
                    msg.getSecurityMachineUuid()));
        }
    }

    private void validate(APISecurityMachineEncryptMsg msg) {
        // Data protection counts as disabled while the configured pool uuid still equals the
        // config's default, so an unchanged setting rejects every encrypt request with
        // CRYPTO_DISABLE_ERROR.
        String poolForProtect = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.value(String.class);

        // crypto function is not enable
        if (poolForProtect.equals(SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.getDefaultValue())) {
            throw new ApiMessageInterceptionException(
                    err(SecurityMachineErrors.CRYPTO_DISABLE_ERROR, "please enable data protection function and try again")
            );
        }

        // algType must exactly match an EncryptType constant name; the error lists all constants
        // separated by commas.
        if (!EnumUtils.isValidEnum(EncryptType.class, msg.getAlgType())) {
            throw new ApiMessageInterceptionException(argerr("invalid algType %s, supported types: %s.",
                    msg.getAlgType(), StringUtils.join(EncryptType.values(), ',')));
        }

        // data protection resource pool not exist
        if (!Q.New(SecretResourcePoolVO.class).eq(ResourceVO_.uuid, poolForProtect).isExists()) {
            // Reached when a pool uuid is configured but no SecretResourcePoolVO with that uuid
            // exists.
            throw new ApiMessageInterceptionException(argerr(
                "the resource pool[%s] specified by data protection does not exist", poolForProtect)
            );
        }

    }
}
