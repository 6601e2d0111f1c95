// Stand-in for the platform's marker of an inventory field queryable through another inventory.
package org.fenlario.header.query;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.persistence.JoinColumn;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Queryable {
    Class<?> mappingClass();

    JoinColumn joinColumn();
}
