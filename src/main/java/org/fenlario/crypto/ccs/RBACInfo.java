/*
 * Declares the "ccs-certificate" permission, which makes all six certificate API messages
 * admin-only, targets CCSCertificateVO resources, and marks them as part of the
 * "crypto-compliance" product.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.identity.rbac.RBACDescription;

public class RBACInfo implements RBACDescription {
    @Override
    public String permissionName() {
        return "ccs-certificate";
    }

    @Override
    public void permissions() {
        permissionBuilder()
                .adminOnlyAPIs(
                        APIAddCCSCertificateMsg.class,
                        APIAttachCCSCertificateToAccountMsg.class,
                        APIDeleteCCSCertificateMsg.class,
                        APIQueryCCSCertificateMsg.class,
                        APIDetachCCSCertificateFromAccountMsg.class,
                        APIUpdateCCSCertificateAccountStateMsg.class
                )
                .targetResources(CCSCertificateVO.class)
                .zsvAdvancedAvailable()
                .productName("crypto-compliance")
                .build();
    }

    @Override
    public void contributeToRoles() {
        // Adds every action of this permission to the "identity" role.
        roleContributorBuilder().roleName("identity").actionsInThisPermission().build();
    }
}
