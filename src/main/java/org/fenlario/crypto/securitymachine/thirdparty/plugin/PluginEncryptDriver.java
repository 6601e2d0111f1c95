/*
 * Encryption driver registered under the "Plugin" type, with all behaviour inherited from the base
 * driver.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

import org.fenlario.core.encrypt.EncryptDriverType;
import org.fenlario.crypto.securitymachine.thirdparty.EncryptBaseDriver;

public class PluginEncryptDriver extends EncryptBaseDriver {

    private static final EncryptDriverType type = new EncryptDriverType("Plugin");

    @Override
    public EncryptDriverType getDriverType() {
        return type;
    }
}
