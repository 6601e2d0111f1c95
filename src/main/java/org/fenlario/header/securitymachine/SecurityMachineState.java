/*
 * Machine states, stored by name; Exception is a constant here, not a Java exception.
 */
package org.fenlario.header.securitymachine;

public enum SecurityMachineState {
    Enabled, Disabled, Exception
}
