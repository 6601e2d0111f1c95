/*
 * Declares the key provider global config category and its one setting, the uuid of the default
 * key provider.
 */
package org.fenlario.header.keyprovider;

import org.fenlario.core.config.GlobalConfig;
import org.fenlario.core.config.GlobalConfigDef;
import org.fenlario.core.config.GlobalConfigDefinition;

@GlobalConfigDefinition
public class KeyProviderGlobalConfig {
    /**
     * Category under which the setting is registered; the full key is keyProvider plus
     * default.keyProvider.uuid.
     */
    public final static String CATEGORY = "keyProvider";

    /**
     * "None" means no default key provider.
     */
    @GlobalConfigDef(defaultValue = "None", type = String.class, description = "uuid of the default key provider")
    public static GlobalConfig DEFAULT_KEY_PROVIDER_UUID = new GlobalConfig(CATEGORY, "default.keyProvider.uuid");
}
