/*
 * Two lower-case events, one for each sync status.
 */
package org.fenlario.header.securitymachine;

public enum SecurityMachineStatusEvent {
    sync, unsync
}
