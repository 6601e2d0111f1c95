/*
 * Declares the global setting that turns certificate-based login on or off.
 */
package org.fenlario.crypto.auth;

import org.fenlario.core.config.GlobalConfig;
import org.fenlario.core.config.GlobalConfigDef;
import org.fenlario.core.config.GlobalConfigDefinition;
import org.fenlario.core.config.GlobalConfigValidation;

@GlobalConfigDefinition
public class CryptoAuthenticationGlobalConfig {
    public final static String CATEGORY = "cryptoAuthentication";

    /**
     * A Boolean setting that is off by default and accepts only "true" or "false", stored as
     * crypto.authLogin.enable under the cryptoAuthentication category.
     */
    @GlobalConfigDef(defaultValue = "false", type = Boolean.class, description = "enable login by CCS certificate authentication")
    @GlobalConfigValidation(validValues = {"true", "false"})
    public static GlobalConfig ENABLE_CCS_CERTIFICATE_AUTH_LOGIN = new GlobalConfig(CATEGORY, "crypto.authLogin.enable");
}
