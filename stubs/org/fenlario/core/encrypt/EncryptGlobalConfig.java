// Stand-in for the platform's encryption global configs (active encrypt driver, password encryption mode).
package org.fenlario.core.encrypt;

import org.fenlario.core.config.GlobalConfig;
import org.fenlario.core.config.GlobalConfigDef;
import org.fenlario.core.config.GlobalConfigDefinition;
import org.fenlario.core.config.GlobalConfigValidation;

@GlobalConfigDefinition
public class EncryptGlobalConfig {
    public static final String CATEGORY = "encrypt";

    @GlobalConfigDef(defaultValue = "default")
    public static GlobalConfig ENCRYPT_DRIVER = new GlobalConfig(CATEGORY, "encrypt.driver");

    @GlobalConfigValidation(validValues = {"None", "LocalEncryption", "SecurityResourceEncryption"})
    @GlobalConfigDef(defaultValue = "None")
    public static GlobalConfig ENABLE_PASSWORD_ENCRYPT = new GlobalConfig(CATEGORY, "enable.password.encrypt");
}
