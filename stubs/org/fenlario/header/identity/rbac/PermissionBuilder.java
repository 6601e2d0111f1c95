// Stand-in for the platform's permission builder: build() records the permission in RBAC.
package org.fenlario.header.identity.rbac;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PermissionBuilder {
    final String name;
    final Set<Class<?>> adminOnlyAPIs = new HashSet<>();
    final Set<Class<?>> normalAPIs = new HashSet<>();
    final Set<Class<?>> targetResources = new HashSet<>();
    boolean adminOnlyForAll;
    String edition;
    String productName;

    PermissionBuilder(String name) {
        this.name = name;
    }

    public PermissionBuilder adminOnlyAPIs(Class<?>... apis) {
        adminOnlyAPIs.addAll(Arrays.asList(apis));
        return this;
    }

    public PermissionBuilder adminOnlyForAll() {
        adminOnlyForAll = true;
        return this;
    }

    public PermissionBuilder normalAPIs(Class<?>... apis) {
        normalAPIs.addAll(Arrays.asList(apis));
        return this;
    }

    public PermissionBuilder targetResources(Class<?>... resources) {
        targetResources.addAll(Arrays.asList(resources));
        return this;
    }

    public PermissionBuilder zsvAdvancedAvailable() {
        edition = "advanced";
        return this;
    }

    public PermissionBuilder zsvBasicAvailable() {
        edition = "basic";
        return this;
    }

    public PermissionBuilder productName(String productName) {
        this.productName = productName;
        return this;
    }

    public void build() {
        RBAC.permissions.put(name, this);
    }

    public boolean isAdminOnly(Class<?> api) {
        return !normalAPIs.contains(api) && (adminOnlyForAll || adminOnlyAPIs.contains(api));
    }
}
