// Stand-in for the platform's identity error codes.
package org.fenlario.header.identity;

public enum IdentityErrors {
    ADDITION_AUTHENTICATION_SERVER_ERROR,
    ADDITION_AUTHENTICATION_FAIL,
    ADDITION_AUTHENTICATION_ERROR,
}
