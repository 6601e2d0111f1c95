// Stand-in for the platform's invalid-parameter exception.
package org.fenlario.header.exception;

public class CloudInvalidParameterException extends RuntimeException {
}
