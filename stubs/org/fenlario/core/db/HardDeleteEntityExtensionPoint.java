// Stand-in for the platform's hook called after rows of the listed entity classes are deleted.
package org.fenlario.core.db;

import java.util.Collection;
import java.util.List;

public interface HardDeleteEntityExtensionPoint {
    List<Class> getEntityClassForHardDeleteEntityExtension();

    void postHardDelete(Collection entityIds, Class entityClass);
}
