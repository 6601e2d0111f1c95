// Stand-in for the platform's two-factor login switch.
package org.fenlario.twoFactorAuthentication;

import org.fenlario.core.config.GlobalConfig;
import org.fenlario.core.config.GlobalConfigDef;
import org.fenlario.core.config.GlobalConfigDefinition;
import org.fenlario.core.config.GlobalConfigValidation;

@GlobalConfigDefinition
public class TwoFactorAuthenticationGlobalConfig {
    @GlobalConfigDef(defaultValue = "false", type = Boolean.class)
    @GlobalConfigValidation(validValues = {"true", "false"})
    public static GlobalConfig ENABLE_TWOFA_AUTH = new GlobalConfig("twoFactorAuthentication", "twofa.enable");
}
