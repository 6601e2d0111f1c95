// Stand-in for the platform's list of errors collected by a loop.
package org.fenlario.header.errorcode;

import java.util.ArrayList;
import java.util.List;

public class ErrorCodeList extends ErrorCode {
    private final List<ErrorCode> causes = new ArrayList<>();

    public List<ErrorCode> getCauses() {
        return causes;
    }

    public boolean hasError() {
        return !causes.isEmpty();
    }
}
