/*
 * Describes the crypto-encrypt RBAC permission. The start-data-protection and get-encrypted-field
 * APIs are admin-only and tagged with the crypto-compliance product, and the permission's actions
 * join the identity role.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.crypto.datacrypto.api.APIStartDataProtectionMsg;
import org.fenlario.header.core.encrypt.APIGetEncryptedFieldMsg;
import org.fenlario.header.identity.rbac.RBACDescription;

public class RBACInfo implements RBACDescription {
    @Override
    public String permissionName() {
        return "crypto-encrypt";
    }

    @Override
    public void permissions() {
        permissionBuilder()
                .adminOnlyAPIs(APIStartDataProtectionMsg.class, APIGetEncryptedFieldMsg.class)
                .zsvAdvancedAvailable()
                .productName("crypto-compliance")
                .build();
    }

    @Override
    public void contributeToRoles() {
        // Adds the actions of this permission to the role named identity.
        roleContributorBuilder().roleName("identity").actionsInThisPermission().build();
    }
}
