/*
 * Create-message contract for plugin-backed pools: it adds a driver uuid and string properties to
 * the base create message.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

import java.util.Map;

import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;

public interface CreatePluginSecretResourcePoolMessage extends CreateSecretResourcePoolMessage {
    Map<String, String> getProperties();

    String getPluginDriverUuid();
}
