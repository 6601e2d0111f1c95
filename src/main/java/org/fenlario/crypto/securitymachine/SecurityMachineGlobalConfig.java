/*
 * Declares the global settings of the securityMachine category: two pool uuids, an SM4 mode and
 * padding pair, and the heartbeat interval. Each field binds a key under CATEGORY, and its
 * @GlobalConfigDef supplies the default and the description.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.core.config.GlobalConfig;
import org.fenlario.core.config.GlobalConfigDef;
import org.fenlario.core.config.GlobalConfigDefinition;

@GlobalConfigDefinition
public class SecurityMachineGlobalConfig {
    public final static String CATEGORY = "securityMachine";

    /**
     * "None" means no pool is chosen; callers compare with the default value.
     */
    @GlobalConfigDef(defaultValue = "None", description = "uuid of the secret resource pool used for authentication login")
    public static GlobalConfig RESOURCE_POOL_UUID_FOR_AUTH_LOGIN = new GlobalConfig(CATEGORY, "resourcePoolUuidForAuthLogin");

    /**
     * As with the login pool setting, the default "None" means no data-protection pool is chosen.
     */
    @GlobalConfigDef(defaultValue = "None", description = "uuid of the secret resource pool used for data protection")
    public static GlobalConfig RESOURCE_POOL_UUID_FOR_DATA_PROTECT = new GlobalConfig(CATEGORY, "resourcePoolUuidForDataProtect");

    /**
     * While the default is kept, each client uses its own SM4 mode and padding.
     */
    @GlobalConfigDef(defaultValue = "None", description = "sm4 encryption mode applied to security machine clients")
    public static GlobalConfig SECURITY_MACHINE_SM4_ENCRYPTION_MODE = new GlobalConfig(CATEGORY, "sm4.encryptionMode");

    /**
     * Pairs with the encryption mode above and has the same "None" default.
     */
    @GlobalConfigDef(defaultValue = "None", description = "sm4 padding mode applied to security machine clients")
    public static GlobalConfig SECURITY_MACHINE_SM4_PADDING_MODE = new GlobalConfig(CATEGORY, "sm4.paddingMode");

    /**
     * Read as a Long by SecurityMachineTrackerImpl each time it starts tracking a machine, and
     * passed to that machine's timer as seconds.
     */
    @GlobalConfigDef(defaultValue = "60", type = Long.class, description = "seconds between two heartbeats of a security machine")
    public static GlobalConfig SECURITY_MACHINE_HEARTBEAT_INTERVAL = new GlobalConfig(CATEGORY, "heartbeat.interval");
}
