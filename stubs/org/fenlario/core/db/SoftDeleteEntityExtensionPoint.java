// Stand-in for the platform's hook after soft deletes (this stand-in never soft-deletes).
package org.fenlario.core.db;

import java.util.Collection;
import java.util.List;

public interface SoftDeleteEntityExtensionPoint {
    List<Class> getEntityClassForSoftDeleteEntityExtension();

    void postSoftDelete(Collection entityIds, Class entityClass);
}
