/*
 * Around closure that, when run, calls ExportImageCompletion.singleCallFail with the completion
 * from run's arguments and the error code held at state index 1.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class ExportImageCompletionSingleCallFailClosure extends AroundClosure {
    public ExportImageCompletionSingleCallFailClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        ExportImageCompletion.singleCallFail((ExportImageCompletion) args[0], (ErrorCode) state[1]);
        return null;
    }
}
