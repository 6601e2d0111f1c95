package org.fenlario.zwatch.namespace;

/**
 * Alarm namespace of secret resource pools; its one event is a pool status change.
 */
public class SecretResourcePoolNamespace {
    public static final SecurityMachineNamespace.Event SecretResourcePoolStatusChange =
            new SecurityMachineNamespace.Event("SecretResourcePoolStatusChange");

    public String getName() {
        return "SecretResourcePool";
    }
}
