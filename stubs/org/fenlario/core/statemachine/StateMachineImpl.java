// Stand-in for the platform's state machine: a table of (state, event) -> state.
package org.fenlario.core.statemachine;

import java.util.HashMap;
import java.util.Map;

import org.fenlario.header.exception.CloudRuntimeException;

public class StateMachineImpl<S, E> implements StateMachine<S, E> {
    private final Map<S, Map<E, S>> table = new HashMap<>();

    @Override
    public void addTranscation(S from, E event, S to) {
        table.computeIfAbsent(from, k -> new HashMap<>()).put(event, to);
    }

    @Override
    public S getNextState(S current, E event) {
        S next = table.getOrDefault(current, new HashMap<>()).get(event);
        if (next == null) {
            throw new CloudRuntimeException(String.format("cannot find next state for current state[%s] on transaction event[%s]", current, event));
        }
        return next;
    }
}
