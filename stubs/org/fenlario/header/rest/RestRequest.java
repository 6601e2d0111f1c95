// Stand-in for the platform's REST mapping annotation of API messages.
package org.fenlario.header.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.http.HttpMethod;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RestRequest {
    String path();

    HttpMethod method();

    Class<?> responseClass();

    String parameterName() default "";

    boolean isAction() default false;

    String[] optionalPaths() default {};
}
