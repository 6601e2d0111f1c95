/*
 * Around-closure the async backup aspect proceeds through: it calls
 * SnapshotEncryptBatchCompletion.doneBody with the completion from the proceed arguments and the
 * error list from the captured state.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class SnapshotEncryptBatchCompletionClosure1 extends AroundClosure {

    public SnapshotEncryptBatchCompletionClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        SnapshotEncryptBatchCompletion.doneBody((SnapshotEncryptBatchCompletion) args[0], (ErrorCodeList)state[1]);
        return null;
    }
}
