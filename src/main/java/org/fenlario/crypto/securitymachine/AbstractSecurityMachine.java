/*
 * Base for security machine implementations, sharing one static state machine that maps a current
 * state and an event to the next state. The transitions are registered once, when the class loads.
 * Enable leads to Enabled from Enabled, Disabled or Exception, disable leads to Disabled from
 * Enabled or Disabled, and fail leads to Exception only from Enabled.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.core.Platform;
import org.fenlario.core.statemachine.StateMachine;
import org.fenlario.header.core.Completion;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStateEvent;

public abstract class AbstractSecurityMachine implements SecurityMachine {

    private static final StateMachine<SecurityMachineState, SecurityMachineStateEvent> stateMachine = Platform.createStateMachine();

    static {
        stateMachine.addTranscation(SecurityMachineState.Enabled, SecurityMachineStateEvent.disable, SecurityMachineState.Disabled);
        stateMachine.addTranscation(SecurityMachineState.Enabled, SecurityMachineStateEvent.enable, SecurityMachineState.Enabled);

        stateMachine.addTranscation(SecurityMachineState.Disabled, SecurityMachineStateEvent.disable, SecurityMachineState.Disabled);
        stateMachine.addTranscation(SecurityMachineState.Disabled, SecurityMachineStateEvent.enable, SecurityMachineState.Enabled);

        // Exception is entered only through fail from Enabled and left only through enable; no
        // disable transition is registered from Exception.
        stateMachine.addTranscation(SecurityMachineState.Enabled, SecurityMachineStateEvent.fail, SecurityMachineState.Exception);
        stateMachine.addTranscation(SecurityMachineState.Exception, SecurityMachineStateEvent.enable, SecurityMachineState.Enabled);
    }

    /**
     * Package-level lookup, so callers in this package all consult the single shared transition
     * table.
     */
    static SecurityMachineState getNextState(SecurityMachineState curr, SecurityMachineStateEvent e) {
        return stateMachine.getNextState(curr, e);
    }

    /**
     * Subclasses implement their deletion work here and report the outcome through the completion.
     */
    protected abstract void deleteHook(Completion completion);
}
