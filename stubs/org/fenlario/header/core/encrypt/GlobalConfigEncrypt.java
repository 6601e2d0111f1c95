// Stand-in for the platform's marker of a global config whose row is integrity-signed.
package org.fenlario.header.core.encrypt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GlobalConfigEncrypt {
    String name();

    String category();
}
