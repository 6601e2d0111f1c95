// Stand-in for the platform's generic error codes.
package org.fenlario.header.errorcode;

public enum SysErrors {
    RESOURCE_NOT_FOUND,
    DELETE_RESOURCE_ERROR,
    OPERATION_ERROR,
    INVALID_ARGUMENT_ERROR,
    INTERNAL
}
