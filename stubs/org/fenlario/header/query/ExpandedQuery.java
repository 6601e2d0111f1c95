// Stand-in for the platform's expanded-query annotation (joins another inventory by a key).
package org.fenlario.header.query;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExpandedQuery {
    String expandedField();

    Class<?> inventoryClass();

    String foreignKey();

    String expandedInventoryKey();
}
