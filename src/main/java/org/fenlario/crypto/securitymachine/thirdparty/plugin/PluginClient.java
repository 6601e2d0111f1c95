/*
 * Security machine client that forwards each crypto call to a plugin driver chosen per pool.
 * Calling connect with a pool uuid is required first. It reads the pool's driver uuid and JSON
 * properties, fetches the driver from the plugin manager and initializes it. All later calls use
 * that driver.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

import java.util.Map;

import javax.persistence.Tuple;

import org.fenlario.abstraction.crypto.CryptoClientDriver;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.core.plugin.PluginManager;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;

public class PluginClient extends SecurityMachineClient {
    private static final CLogger logger = Utils.getLogger(PluginClient.class);

    private PluginManager pluginManager;

    /**
     * Stays null until connect succeeds, and is replaced by each later successful connect.
     */
    private CryptoClientDriver cryptoClientDriver;

    public PluginClient(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    @Override
    public ErrorableValue<AttachVerifyPair> attachedVerify(String input) {
        // The driver returns two byte arrays, and elements 0 and 1 are passed in that order to
        // build the pair.
        byte[][] netSignResult = cryptoClientDriver.attachedVerify(input);
        return AttachVerifyPair.create(netSignResult[0], netSignResult[1]);
    }

    @Override
    public ErrorableValue<String> digest(String input) {
        return ErrorableValue.of(cryptoClientDriver.sm3Encrypt(input));
    }

    @Override
    public ErrorableValue<String> sm4Encrypt(String plain) {
        // A null input returns an error value and logs a warning instead of calling the driver.
        if (plain == null) {
            logger.warn("sm4Encrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Encrypt plain is null"));
        }
        return ErrorableValue.of(cryptoClientDriver.sm4Encrypt(plain));
    }

    @Override
    public ErrorableValue<String> sm4Decrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Decrypt plain is null"));
        }
        return ErrorableValue.of(cryptoClientDriver.sm4Decrypt(plain));
    }

    @Override
    public ErrorableValue<String> hmac(String plain) {
        if (plain == null) {
            logger.warn("hmac plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("hmac plain is null"));
        }
        return ErrorableValue.of(cryptoClientDriver.hmac(plain));
    }

    @Override
    public ErrorableValue<Boolean> connect(String uuid) {
        // Fetches only the driver uuid and properties columns, in that order, which the index
        // reads below rely on.
        Tuple tuple = Q.New(PluginSecretResourcePoolVO.class)
                .eq(ResourceVO_.uuid, uuid)
                .select(PluginSecretResourcePoolVO_.pluginDriverUuid,
                        PluginSecretResourcePoolVO_.properties)
                .findTuple();

        // Both columns must be set; a missing pool or either empty column gives false.
        if (tuple != null && tuple.get(0) != null && tuple.get(1) != null) {
            String pluginDriverUuid = (String) tuple.get(0);
            String propertiesStr = (String) tuple.get(1);

            // Whatever the plugin manager returns for this uuid is cast to the crypto driver type.
            cryptoClientDriver = (CryptoClientDriver) pluginManager.getPlugin(pluginDriverUuid);
            // Properties are stored as one JSON string and parsed into a string map for the
            // driver.
            Map<String, String> properties = (Map<String, String>) JSONObjectUtil.toObject(propertiesStr, Map.class);
            cryptoClientDriver.initialize(properties);
            return ErrorableValue.of(true);
        } else {
            // On failure the previously connected driver, if any, is left in place.
            return ErrorableValue.of(false);
        }
    }

    @Override
    public String getType() {
        return "Plugin";
    }
}
