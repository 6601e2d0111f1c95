// Stand-in for the platform's workflow rollback trigger.
package org.fenlario.header.core.workflow;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.errorcode.ErrorCode;

public interface FlowRollback extends AsyncBackup {
    void rollback();

    ErrorCode getErrorCode();
}
