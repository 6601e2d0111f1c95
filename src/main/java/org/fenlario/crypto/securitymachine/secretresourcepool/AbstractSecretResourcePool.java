/*
 * Keeps one state machine, built once at class load and shared by every pool, that gives a secret
 * resource pool's next state for an activate or unactivate event; subclasses supply a delete hook.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.core.Platform;
import org.fenlario.core.statemachine.StateMachine;
import org.fenlario.header.securitymachine.SecretResourcePoolState;
import org.fenlario.header.securitymachine.SecretResourcePoolStateEvent;

public abstract class AbstractSecretResourcePool implements SecretResourcePool{
    private static final StateMachine<SecretResourcePoolState, SecretResourcePoolStateEvent> stateMachine;
    static {
        stateMachine = Platform.createStateMachine();
        // From either of these two states, activate leads to Activated and unactivate to
        // Unactivated, so repeating an event leaves the state unchanged.
        stateMachine.addTranscation(SecretResourcePoolState.Activated, SecretResourcePoolStateEvent.unactivate,
                SecretResourcePoolState.Unactivated);
        stateMachine.addTranscation(SecretResourcePoolState.Activated, SecretResourcePoolStateEvent.activate,
                SecretResourcePoolState.Activated);
        stateMachine.addTranscation(SecretResourcePoolState.Unactivated, SecretResourcePoolStateEvent.unactivate,
                SecretResourcePoolState.Unactivated);
        stateMachine.addTranscation(SecretResourcePoolState.Unactivated, SecretResourcePoolStateEvent.activate,
                SecretResourcePoolState.Activated);
    }

    /**
     * Package-private lookup whose result comes straight from the shared machine.
     */
    static SecretResourcePoolState getNextState(SecretResourcePoolState curr, SecretResourcePoolStateEvent event) {
        return stateMachine.getNextState(curr, event);
    }

    protected abstract void deleteHook();
}
