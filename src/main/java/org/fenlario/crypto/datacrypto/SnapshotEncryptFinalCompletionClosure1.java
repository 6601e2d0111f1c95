/*
 * Around-closure CompletionSingleCallAspect proceeds through: it calls
 * SnapshotEncryptFinalCompletion.doneBody with the completion from the proceed arguments.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class SnapshotEncryptFinalCompletionClosure1 extends AroundClosure {

    public SnapshotEncryptFinalCompletionClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        SnapshotEncryptFinalCompletion.doneBody((SnapshotEncryptFinalCompletion) args[0]);
        return null;
    }
}
