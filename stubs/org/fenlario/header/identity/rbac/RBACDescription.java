// Stand-in for the platform's RBAC description: each module's permission and its role contributions.
package org.fenlario.header.identity.rbac;

public interface RBACDescription {
    String permissionName();

    void permissions();

    default void contributeToRoles() {
    }

    default void roles() {
    }

    default PermissionBuilder permissionBuilder() {
        return new PermissionBuilder(permissionName());
    }

    default RoleContributorBuilder roleContributorBuilder() {
        return new RoleContributorBuilder(permissionName());
    }
}
