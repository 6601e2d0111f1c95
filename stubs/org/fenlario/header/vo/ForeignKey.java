// Stand-in for the platform's foreign-key marker on entity columns (the database stand-in makes each a constraint).
package org.fenlario.header.vo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ForeignKey {
    Class<?> parentEntityClass();

    String parentKey();

    ReferenceOption onDeleteAction() default ReferenceOption.RESTRICT;

    enum ReferenceOption {
        RESTRICT, SET_NULL, CASCADE
    }
}
