package org.fenlario.core.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fenlario.core.Platform;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;
import org.junit.jupiter.api.Test;

class SimpleFlowChainTest {
    private final List<String> log = new ArrayList<>();

    private Flow flow(String name, boolean ok) {
        return new Flow() {
            public void run(FlowTrigger trigger, Map data) {
                log.add("run " + name);
                if (ok) {
                    trigger.next();
                } else {
                    trigger.fail(Platform.operr("%s failed", name));
                }
            }

            public void rollback(FlowRollback trigger, Map data) {
                log.add("rollback " + name);
                trigger.rollback();
            }
        };
    }

    @Test
    void failureRollsBackOnlyFinishedFlowsInReverseThenCallsErrorHandler() {
        FlowChainBuilder.newSimpleFlowChain().then(flow("a", true)).then(flow("b", true)).then(flow("c", false))
                .then(flow("d", true))
                .done(new FlowDoneHandler(null) {
                    public void handle(Map data) {
                        log.add("done");
                    }
                }).error(new FlowErrorHandler(null) {
                    public void handle(ErrorCode errCode, Map data) {
                        log.add("error " + errCode.getDetails());
                    }
                }).start();
        assertEquals(List.of("run a", "run b", "run c", "rollback b", "rollback a", "error c failed"), log);
    }
}
