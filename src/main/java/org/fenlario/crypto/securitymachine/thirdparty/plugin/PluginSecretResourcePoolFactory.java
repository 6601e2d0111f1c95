/*
 * Creates, loads and wraps plugin-backed secret resource pools for the "Plugin" model. Creation
 * builds a plugin VO from the generic one, adds the driver uuid and properties JSON, and persists
 * it. Lookups reload rows as PluginSecretResourcePoolVO so the pool object and inventory carry the
 * plugin fields. As a plugin-driver extension, it blocks deleting a driver that any pool still
 * references. It also supplies extra signature properties from the driver of the pool set for auth
 * login.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Tuple;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.abstraction.crypto.CryptoClientDriver;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.plugin.PluginManager;
import org.fenlario.crypto.securitymachine.SecurityMachineGlobalConfig;
import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolFactory;
import org.fenlario.header.core.external.plugin.PluginDriversExtensionPoint;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;

public class PluginSecretResourcePoolFactory implements SecretResourcePoolFactory, PluginDriversExtensionPoint {

    private static CLogger logger = Utils.getLogger(PluginSecretResourcePoolFactory.class);
    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private PluginManager pluginManager;


    @Override
    public String getSecretResourcePoolModel() {
        return PluginSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE;
    }

    @Override
    public SecretResourcePoolVO createSecretResourcePool(SecretResourcePoolVO vo, CreateSecretResourcePoolMessage msg) {
        // The cast is unconditional, so this model must only receive
        // CreatePluginSecretResourcePoolMessage; any other message type throws ClassCastException.
        CreatePluginSecretResourcePoolMessage cmsg = (CreatePluginSecretResourcePoolMessage) msg;

        // Builds the subclass entity through its copy constructor from the generic VO, then fills
        // in the plugin-only fields.
        PluginSecretResourcePoolVO pvo = new PluginSecretResourcePoolVO(vo);
        pvo.setPluginDriverUuid(cmsg.getPluginDriverUuid());
        if (cmsg.getProperties() != null) {
            pvo.setProperties(JSONObjectUtil.toJsonString(cmsg.getProperties()));
        }
        // The entity returned by persistAndRefresh is what callers get, not the local instance.
        pvo = dbf.persistAndRefresh(pvo);
        return pvo;
    }

    @Override
    public SecretResourcePoolInventory getSecretResourcePoolInventory(String uuid) {
        PluginSecretResourcePoolVO vo = dbf.findByUuid(uuid, PluginSecretResourcePoolVO.class);
        // Returns null when no plugin pool row has this uuid.
        return vo == null ? null : PluginSecretResourcePoolInventory.valueOf(vo);
    }

    @Override
    public SecretResourcePool getSecretResourcePool(SecretResourcePoolVO vo) {
        // Reloads by uuid so the wrapper holds the plugin subclass; if no plugin row exists, the
        // wrapper is built around null.
        PluginSecretResourcePoolVO pluginSecretResourcePoolVO = dbf.findByUuid(vo.getUuid(), PluginSecretResourcePoolVO.class);
        return new PluginSecretResourcePoolBase(pluginSecretResourcePoolVO);
    }


    @Override
    public ErrorCode validateDeletePluginDrivers(String pluginUuid) {
        // Collects the uuid of every pool whose pluginDriverUuid equals the driver being deleted.
        List<String> matchPoolUuid = Q.New(PluginSecretResourcePoolVO.class).select(ResourceVO_.uuid).eq(PluginSecretResourcePoolVO_.pluginDriverUuid, pluginUuid).listValues();

        // A null error code allows the deletion.
        if (matchPoolUuid.isEmpty()) {
            return null;
        }

        // For example, pools "a" and "b" produce the list "a, b" in the message.
        return Platform.argerr("Plugin (UUID: %s) cannot be deleted because it is associated with the following secret resource pools: [%s].",
                pluginUuid, String.join(", ", matchPoolUuid));
    }


    @Override
    public Map<String, String> getAdditionSignatureProperties(){
        // An unset or empty auth-login pool setting yields an empty map, with no query made.
        String poolForAuth = SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_AUTH_LOGIN.value(String.class);
        if (StringUtils.isEmpty(poolForAuth)) {
            return new HashMap<>();
        }

        Tuple tuple = Q.New(PluginSecretResourcePoolVO.class)
                .eq(PluginSecretResourcePoolVO_.uuid, poolForAuth)
                .select(PluginSecretResourcePoolVO_.pluginDriverUuid, PluginSecretResourcePoolVO_.properties)
                .findTuple();

        // Returns an empty map with a warning when the row is missing or its driver uuid or
        // properties is null.
        if (tuple == null || tuple.get(0) == null || tuple.get(1) == null ) {
            logger.warn(String.format("No driver found for resource pool [%s]", poolForAuth));
            return new HashMap<>();
        }
        // Tuple index 0 is pluginDriverUuid and index 1 is properties, following the select order.
        // initialize runs with the parsed properties before additionSignatureProperties is read.
        CryptoClientDriver client = (CryptoClientDriver) pluginManager.getPlugin((String) tuple.get(0));
        client.initialize(JSONObjectUtil.toObject((String) tuple.get(1), Map.class));
        return client.additionSignatureProperties();
    }
}
