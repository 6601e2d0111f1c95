/*
 * Pool activation states, persisted by name in the pool entity's state column.
 */
package org.fenlario.header.securitymachine;

public enum SecretResourcePoolState {
    Activated, Unactivated
}
