/*
 * Machine sync statuses, stored by name in the machine row.
 */
package org.fenlario.header.securitymachine;

public enum SecurityMachineStatus {
    Synced, Unsynced
}
