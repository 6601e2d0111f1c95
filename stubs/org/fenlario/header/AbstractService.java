// Stand-in for the platform's base of bus services (the cloud bus registers each bean under getId()).
package org.fenlario.header;

public abstract class AbstractService implements Service {
    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }
}
