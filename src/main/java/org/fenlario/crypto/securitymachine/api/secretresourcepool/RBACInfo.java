/*
 * Describes the RBAC permission for secret resource pools. It supplies the permission name and, in
 * permissions, builds a single rule targeting SecretResourcePoolVO.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.fenlario.header.identity.rbac.RBACDescription;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;

public class RBACInfo implements RBACDescription {
    @Override
    public String permissionName() {
        return "crypto-secret-resource-pool";
    }

    @Override
    public void permissions() {
        // The chain records its settings on the builder, and the rule takes effect through
        // build().
        permissionBuilder()
                .adminOnlyForAll()
                .targetResources(SecretResourcePoolVO.class)
                .zsvAdvancedAvailable()
                .productName("crypto-compliance")
                .build();
    }
}
