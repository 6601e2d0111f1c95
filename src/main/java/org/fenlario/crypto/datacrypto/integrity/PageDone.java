/*
 * Resumes the outer per-field loop once a field's pagination finishes, passing no error along,
 * since errors travel through the shared holder.
 */
package org.fenlario.crypto.datacrypto.integrity;

import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileCompletion;

class PageDone extends NoErrorCompletion {
    private final WhileCompletion outerWhileCompletion;

    PageDone(WhileCompletion outerWhileCompletion) {
        super();
        this.outerWhileCompletion = outerWhileCompletion;
    }

    @Override
    public void done() {
        outerWhileCompletion.done();
    }
}
