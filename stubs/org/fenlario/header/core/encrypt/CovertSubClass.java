// Stand-in for the platform's description of an entity sub-kind (rows with columnName = columnValue) whose value is signed.
package org.fenlario.header.core.encrypt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CovertSubClass {
    String classSimpleName();

    String columnName();

    String columnValue();
}
