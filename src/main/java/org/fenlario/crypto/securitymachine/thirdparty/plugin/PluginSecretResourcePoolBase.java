/*
 * Implements a secret resource pool whose work is done by a plugin driver, identified by a driver
 * uuid and configured by a JSON properties string stored on the pool's VO. Plugin update messages
 * go through the base update first, then have their properties applied. The inventory is built as
 * the plugin inventory, and heartbeats ask the driver to connect with the stored properties.
 * handleMessage sends API messages and local messages to separate handlers, which here only
 * delegate to the base class. The inherited self field is expected to hold a
 * PluginSecretResourcePoolVO, because getSelf casts it.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.abstraction.crypto.CryptoClientDriver;
import org.fenlario.core.Platform;
import org.fenlario.core.plugin.PluginManager;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdatePluginSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSecretResourcePoolMsg;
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

public class PluginSecretResourcePoolBase extends SecretResourcePoolBase implements SecretResourcePool {
    @Autowired
    private RESTFacade restf;
    @Autowired
    private PluginManager pluginManager;


    protected PluginSecretResourcePoolBase(SecretResourcePoolVO self) {
        super(self);
    }

    @Override
    @AsyncSafe
    protected void setTokenForSecretResourcePool(APISetSecurityMachineKeyMsg msg, ReturnValueCompletion<List<SecurityMachineInventory>> completion){
    }

    @Override
    protected SecretResourcePoolVO updateSecretResourcePool(APIUpdateSecretResourcePoolMsg msg) {
        // Update messages that are not plugin updates take the base path unchanged and get no
        // properties handling.
        if (!(msg instanceof APIUpdatePluginSecretResourcePoolMsg)) {
            return super.updateSecretResourcePool(msg);
        }

        PluginSecretResourcePoolVO vo = (PluginSecretResourcePoolVO) super.updateSecretResourcePool(msg);
        // A null from the base update falls back to the current self VO, so a properties-only
        // change is still applied and returned.
        vo = vo == null ? getSelf() : vo;

        APIUpdatePluginSecretResourcePoolMsg umsg = (APIUpdatePluginSecretResourcePoolMsg) msg;
        // A null properties map leaves the stored JSON as it is; a non-null map replaces it
        // entirely, for example {"host":"h"} becomes the string {"host":"h"}.
        if (umsg.getProperties() != null) {
            vo.setProperties(JSONObjectUtil.toJsonString(umsg.getProperties()));
        }

        return vo;
    }


    private PluginSecretResourcePoolVO getSelf() {
        return (PluginSecretResourcePoolVO) self;
    }

    @Override
    protected SecretResourcePoolInventory getSelfInventory() {
        return PluginSecretResourcePoolInventory.valueOf(getSelf());
    }

    @Override
    protected void handleApiMessage(APIMessage msg) {
        super.handleApiMessage(msg);
    }

    @Override
    protected void handleLocalMessage(Message msg) {
        super.handleLocalMessage(msg);
    }

    @Override
    @AsyncSafe
    protected void heartbeatDetectHook(Completion completion) {
        // Looks up the driver by the stored uuid and casts it to CryptoClientDriver, then parses
        // the properties JSON into a Map for connect; a false result fails the completion with an
        // operation error naming the pool uuid.
        CryptoClientDriver client = (CryptoClientDriver) pluginManager.getPlugin(getSelf().getPluginDriverUuid());
        boolean success = client.connect(JSONObjectUtil.toObject(getSelf().getProperties(), Map.class));
        if (!success){
            completion.fail(Platform.operr("failed to detect connection of secret resource pool[uuid: %s] failed", getSelf().getUuid()));
        }else {
            completion.success();
        }
    }


    @Override
    public void handleMessage(Message msg) {
        // API messages and all other messages are routed to separate handlers.
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }
}
