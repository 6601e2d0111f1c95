// Stand-in for the platform's thread facade: serialized task queues and single-flight tasks.
package org.fenlario.core.thread;

public interface ThreadFacade {
    void chainSubmit(ChainTask task);

    void singleFlightSubmit(SingleFlightTask task);
}
