// Stand-in for the platform's clock: the system clock.
package org.fenlario.core.timeout;

public class TimeHelperImpl implements TimeHelper {
    @Override
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
