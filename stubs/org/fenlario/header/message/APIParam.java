// Stand-in for the platform's API parameter annotation (read by the API layer's validation).
package org.fenlario.header.message;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface APIParam {
    boolean required() default true;

    boolean nonempty() default false;

    Class<?> resourceType() default Object.class;

    String[] validValues() default {};

    Class<?> validEnums() default Object.class;

    long[] numberRange() default {};

    int maxLength() default -1;

    int minLength() default 0;

    boolean password() default false;
}
