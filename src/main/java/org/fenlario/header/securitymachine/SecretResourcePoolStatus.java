/*
 * Pool connection statuses, persisted by name in the pool entity's status column.
 */
package org.fenlario.header.securitymachine;

public enum SecretResourcePoolStatus {
    Connected, Disconnected
}
