// Stand-in for the platform's state machine.
package org.fenlario.core.statemachine;

public interface StateMachine<S, E> {
    void addTranscation(S from, E event, S to);

    S getNextState(S current, E event);
}
