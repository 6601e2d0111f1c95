/*
 * Spring-injected factory that hands out plugin clients, reporting the same "Plugin" type string
 * as the clients themselves.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.plugin.PluginManager;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineClientFactory;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class PluginClientFactory implements SecurityMachineClientFactory {
    private static final CLogger logger = Utils.getLogger(PluginClientFactory.class);

    @Autowired
    private PluginManager pluginManager;

    /**
     * Each call returns a new client with no driver connected, and all clients share the injected
     * plugin manager.
     */
    @Override
    public SecurityMachineClient create() {
        return new PluginClient(pluginManager);
    }

    @Override
    public String getType() {
        return "Plugin";
    }
}
