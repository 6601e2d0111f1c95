// Stand-in for the platform's workflow step that has nothing to roll back.
package org.fenlario.header.core.workflow;

import java.util.Map;

public abstract class NoRollbackFlow implements Flow {
    public boolean skip(Map data) {
        return false;
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        trigger.rollback();
    }
}
