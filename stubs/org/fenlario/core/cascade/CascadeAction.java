// Stand-in for the platform's cascade action: the action code and the parent that issued it.
package org.fenlario.core.cascade;

import java.util.Arrays;

public class CascadeAction {
    private final String actionCode;
    private final String parentIssuer;
    private final Object parentIssuerContext;

    public CascadeAction(String actionCode, String parentIssuer, Object parentIssuerContext) {
        this.actionCode = actionCode;
        this.parentIssuer = parentIssuer;
        this.parentIssuerContext = parentIssuerContext;
    }

    public boolean isActionCode(String... codes) {
        return Arrays.asList(codes).contains(actionCode);
    }

    public String getParentIssuer() {
        return parentIssuer;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParentIssuerContext() {
        return (T) parentIssuerContext;
    }
}
