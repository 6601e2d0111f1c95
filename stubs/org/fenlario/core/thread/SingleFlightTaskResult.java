// Stand-in for the platform's shared result of a single-flight task.
package org.fenlario.core.thread;

import org.fenlario.header.errorcode.ErrorCode;

public class SingleFlightTaskResult {
    private final boolean success;
    private final ErrorCode errorCode;

    SingleFlightTaskResult(boolean success, ErrorCode errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
