/*
 * Runs a secret resource pool of the HaiTai model on top of the shared pool base. The factory
 * builds it from a persisted HaiTaiSecretResourcePoolVO, and its heartbeat hook calls the device's
 * management REST endpoint using that record's IP, port and realm. Incoming messages are routed by
 * type to the inherited API or local handlers. Inventory output uses the HaiTai-specific form,
 * which carries the connection fields.
 */
package org.fenlario.crypto.securitymachine.thirdparty.haitai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase;
import org.fenlario.header.core.AsyncSafe;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.utils.gson.JSONObjectUtil;

public class HaiTaiSecretResourcePoolBase extends SecretResourcePoolBase implements SecretResourcePool {
    @Autowired
    private RESTFacade restf;

    protected HaiTaiSecretResourcePoolBase(SecretResourcePoolVO self) {
        super(self);
    }

    @AsyncSafe
    @Override
    protected void setTokenForSecretResourcePool(APISetSecurityMachineKeyMsg msg, ReturnValueCompletion<List<SecurityMachineInventory>> completion) {
        // does nothing
    }

    /**
     * Narrows the inherited record to the HaiTai type; the cast holds only because the factory
     * constructs this class from a HaiTaiSecretResourcePoolVO.
     */
    private HaiTaiSecretResourcePoolVO getSelf() {
        return (HaiTaiSecretResourcePoolVO) this.self;
    }

    @Override
    protected SecretResourcePoolInventory getSelfInventory() {
        return HaiTaiSecretResourcePoolInventory.valueOf(getSelf());
    }

    @Override
    protected void handleApiMessage(APIMessage msg) {
        super.handleApiMessage(msg);
    }

    @Override
    protected void handleLocalMessage(Message msg) {
        super.handleLocalMessage(msg);
    }

    /**
     * Makes one synchronous POST to getServiceList and fails the completion if the reply code is
     * not "200" or if any listed service has a check status other than "0". For example, statuses
     * ["0","1"] fail with CLIENT_CONNECT_ERROR, while an empty service list succeeds.
     */
    @AsyncSafe
    @Override
    protected void heartbeatDetectHook(Completion completion) {
        Map<String, String> headers = new HashMap<>();
        headers.put("version", "203");
        // The realm from the persisted record goes into a Digest-style Authorization header that
        // names sm3 as the algorithm.
        headers.put("Authorization", String.format("Digest algo=sm3 realm=%s", getSelf().getRealm()));
        String url = String.format("http://%s:%s%s", getSelf().getManagementIp(), getSelf().getPort(), "/zuulConfig/api/getServiceList");

        HaiTaiSecretResourcePoolConstant.HaiTaiCheckStatusResponse rsp = restf.syncJsonPost(url, null, headers, HaiTaiSecretResourcePoolConstant.HaiTaiCheckStatusResponse.class);
        if (!"200".equals(rsp.getCode())) {
            completion.fail(Platform.operr(rsp.getMessage()));
            return;
        }

        // The data payload is parsed into typed per-service entries before the status scan.
        ArrayList<HaiTaiSecretResourcePoolConstant.HaiTaiServiceCheckData> checkServices = JSONObjectUtil.toCollection(rsp.getData(), ArrayList.class, HaiTaiSecretResourcePoolConstant.HaiTaiServiceCheckData.class);
        AtomicBoolean isServerError = new AtomicBoolean(false);
        // The return inside the lambda only ends the current element, so the scan visits every
        // service and the flag records whether any one of them failed.
        checkServices.forEach(server -> {
            if (!server.getCheckStatus().equals("0")) {
                isServerError.set(true);
                return;
            }
        });

        if (isServerError.get()) {
            completion.fail(Platform.err(SecurityMachineErrors.CLIENT_CONNECT_ERROR, "some services are unavailable, heartbeat detection failed"));
            return;
        }

        completion.success();
    }

    @Override
    public void handleMessage(Message msg) {
        // API messages and all other messages go to separate handlers, and here both defer to the
        // base class.
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }
}
