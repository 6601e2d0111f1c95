/*
 * Registers the "key-provider-kms" RBAC permission, granting it to administrators only for all
 * actions, with zsvAdvancedAvailable set.
 */
package org.fenlario.crypto.keyprovider.kms;

import org.fenlario.header.identity.rbac.RBACDescription;

public class RBACInfo implements RBACDescription {
    @Override
    public String permissionName() {
        return "key-provider-kms";
    }

    @Override
    public void permissions() {
        // permission for administrator only
        permissionBuilder().adminOnlyForAll().zsvAdvancedAvailable().build();
    }
}
