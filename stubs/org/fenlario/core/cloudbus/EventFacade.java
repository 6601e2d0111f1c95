// Stand-in for the platform's canonical-event facade.
package org.fenlario.core.cloudbus;

public interface EventFacade {
    void fire(String path, Object data);
}
