/*
 * Carries the verdict of a batch integrity check; passed stays false unless the handler sets it.
 */
package org.fenlario.crypto.datacrypto.api;

import org.fenlario.header.message.MessageReply;

public class APICheckBatchDataIntegrityReply extends MessageReply {
    private boolean passed;

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }
}
