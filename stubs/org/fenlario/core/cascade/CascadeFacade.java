// Stand-in for the platform's cascade facade.
package org.fenlario.core.cascade;

import org.fenlario.header.core.Completion;

public interface CascadeFacade {
    void asyncCascade(String actionCode, String issuer, Object context, Completion completion);

    void asyncCascadeFull(String actionCode, String issuer, Object context, Completion completion);
}
