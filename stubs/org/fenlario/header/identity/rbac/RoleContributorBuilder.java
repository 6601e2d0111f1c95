// Stand-in for the platform's role contributor: build() adds API actions to a role in RBAC.
package org.fenlario.header.identity.rbac;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RoleContributorBuilder {
    private final String permissionName;
    private final Set<Class<?>> actions = new HashSet<>();
    private String roleName;
    private boolean allOfPermission;

    RoleContributorBuilder(String permissionName) {
        this.permissionName = permissionName;
    }

    public RoleContributorBuilder roleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public RoleContributorBuilder toOtherRole() {
        return roleName("other");
    }

    public RoleContributorBuilder actions(Class<?>... apis) {
        actions.addAll(Arrays.asList(apis));
        return this;
    }

    public RoleContributorBuilder actionsInThisPermission() {
        allOfPermission = true;
        return this;
    }

    public void build() {
        Set<Class<?>> role = RBAC.roleActions.computeIfAbsent(roleName, k -> new HashSet<>());
        role.addAll(actions);
        PermissionBuilder permission = RBAC.permissions.get(permissionName);
        if (allOfPermission && permission != null) {
            role.addAll(permission.adminOnlyAPIs);
            role.addAll(permission.normalAPIs);
        }
    }
}
