/*
 * Three lower-case events, one for each machine state constant.
 */
package org.fenlario.header.securitymachine;

public enum SecurityMachineStateEvent {
    enable, disable, fail
}
