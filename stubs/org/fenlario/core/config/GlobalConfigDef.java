// Stand-in for the platform's global config definition (default value, type, description).
package org.fenlario.core.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GlobalConfigDef {
    String defaultValue();

    Class<?> type() default String.class;

    String description() default "";
}
