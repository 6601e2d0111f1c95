/*
 * Around closure that, when run, calls ExportImageCompletion.replyOnFail with the completion from
 * run's arguments and the error code captured at state index 1; it returns null.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class ExportImageCompletionReplyOnFailClosure extends AroundClosure {
    public ExportImageCompletionReplyOnFailClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        ExportImageCompletion.replyOnFail((ExportImageCompletion) args[0], (ErrorCode) state[1]);
        return null;
    }
}
