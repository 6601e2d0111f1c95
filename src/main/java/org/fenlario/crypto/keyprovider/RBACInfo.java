/*
 * Declares the "key-provider" RBAC permission: all APIs are admin-only except
 * APIQueryKeyProviderMsg, which is marked normal, and the role builder passes that query action on
 * through toOtherRole.
 */
package org.fenlario.crypto.keyprovider;

import org.fenlario.crypto.keyprovider.api.APIQueryKeyProviderMsg;
import org.fenlario.header.identity.rbac.RBACDescription;

public class RBACInfo implements RBACDescription {
    @Override
    public String permissionName() {
        return "key-provider";
    }

    @Override
    public void permissions() {
        permissionBuilder()
                .adminOnlyForAll()
                .normalAPIs(APIQueryKeyProviderMsg.class)
                .zsvBasicAvailable()
                .build();
    }

    @Override
    public void roles() {
        roleContributorBuilder()
                .actions(APIQueryKeyProviderMsg.class)
                .toOtherRole()
                .build();
    }
}
