// Stand-in for the platform's clock.
package org.fenlario.core.timeout;

public interface TimeHelper {
    long getCurrentTimeMillis();
}
