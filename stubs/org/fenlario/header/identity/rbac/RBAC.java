// Stand-in for the platform's RBAC store: permissions by name and API actions by role, filled at start.
package org.fenlario.header.identity.rbac;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RBAC {
    public static final Map<String, PermissionBuilder> permissions = new ConcurrentHashMap<>();
    public static final Map<String, Set<Class<?>>> roleActions = new ConcurrentHashMap<>();
}
