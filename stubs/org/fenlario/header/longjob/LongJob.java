// Stand-in for the platform's long-job contract.
package org.fenlario.header.longjob;

import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.message.APIEvent;

public interface LongJob {
    void start(LongJobVO job, ReturnValueCompletion<APIEvent> completion);

    Class getAuditType();
}
