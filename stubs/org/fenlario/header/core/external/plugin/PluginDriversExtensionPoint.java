// Stand-in for the platform's extension point asked before plugin drivers are deleted.
package org.fenlario.header.core.external.plugin;

import java.util.Map;

import org.fenlario.header.errorcode.ErrorCode;

public interface PluginDriversExtensionPoint {
    ErrorCode validateDeletePluginDrivers(String pluginDriverUuid);

    Map<String, String> getAdditionSignatureProperties();
}
