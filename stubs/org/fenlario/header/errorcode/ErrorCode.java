// Stand-in for the platform's error code: plain data (code, description, details, cause, opaque).
package org.fenlario.header.errorcode;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ErrorCode implements Serializable {
    private String code;
    private String description;
    private String details;
    private ErrorCode cause;
    private Map<String, Object> opaque;

    public ErrorCode() {
    }

    public ErrorCode(String code, String description, String details) {
        this.code = code;
        this.description = description;
        this.details = details;
    }

    public String getCode() {
        return code;
    }

    public String getDetails() {
        return details;
    }

    public ErrorCode withCause(ErrorCode cause) {
        this.cause = cause;
        return this;
    }

    public ErrorCode withOpaque(String key, Object value) {
        if (opaque == null) {
            opaque = new LinkedHashMap<>();
        }
        opaque.put(key, value);
        return this;
    }

    public ErrorCode withException(Throwable t) {
        return withException(String.valueOf(t));
    }

    public ErrorCode withException(String exception) {
        return withOpaque("exception", exception);
    }

    public ErrorCode rootCause() {
        ErrorCode e = this;
        while (e.cause != null) {
            e = e.cause;
        }
        return e;
    }

    public String getRootCauseDetails() {
        return rootCause().getDetails();
    }

    public String getReadableDetails() {
        return details != null ? details : description;
    }

    public OperationFailureException toException() {
        return new OperationFailureException(this);
    }

    @Override
    public String toString() {
        return String.format("ErrorCode{code=%s, description=%s, details=%s%s}", code, description, details,
                cause == null ? "" : ", cause=" + cause);
    }
}
