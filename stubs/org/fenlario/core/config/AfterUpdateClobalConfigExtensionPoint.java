// Stand-in for the platform's hook called after a global config row is updated.
package org.fenlario.core.config;

public interface AfterUpdateClobalConfigExtensionPoint {
    void saveSaveEncryptAfterUpdateClobalConfig(GlobalConfigInventory inventory);
}
