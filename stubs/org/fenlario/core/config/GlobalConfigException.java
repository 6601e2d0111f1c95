// Stand-in for the platform's global config error (vetoes an update).
package org.fenlario.core.config;

public class GlobalConfigException extends RuntimeException {
    public GlobalConfigException(String message) {
        super(message);
    }
}
