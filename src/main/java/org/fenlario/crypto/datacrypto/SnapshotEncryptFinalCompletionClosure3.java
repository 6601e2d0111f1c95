/*
 * Around-closure the async backup aspect proceeds through from
 * SnapshotEncryptFinalCompletion.done; it calls doneGuarded, adding the single-call layer before
 * doneBody runs.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class SnapshotEncryptFinalCompletionClosure3 extends AroundClosure {

    public SnapshotEncryptFinalCompletionClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        SnapshotEncryptFinalCompletion.doneGuarded((SnapshotEncryptFinalCompletion) args[0]);
        return null;
    }
}
