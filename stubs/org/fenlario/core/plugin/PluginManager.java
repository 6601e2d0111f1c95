// Stand-in for the platform's plugin manager.
package org.fenlario.core.plugin;

public interface PluginManager {
    Object getPlugin(String pluginUuid);
}
