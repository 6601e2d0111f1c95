/*
 * Holds the model name under which plugin-backed pools are registered.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

public class PluginSecretResourcePoolConstant {

    public static final String SECRET_RESOURCE_POOL_TYPE = "Plugin";
}
