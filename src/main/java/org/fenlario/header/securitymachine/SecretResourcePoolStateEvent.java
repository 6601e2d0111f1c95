/*
 * Two lower-case event names, one for each pool activation state.
 */
package org.fenlario.header.securitymachine;

public enum SecretResourcePoolStateEvent {
    activate, unactivate
}
