// Stand-in for the platform's workflow chain: flows in order, reverse rollback of finished flows on failure.
package org.fenlario.core.workflow;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.core.Backups;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class SimpleFlowChain implements FlowChain {
    private static final CLogger logger = Utils.getLogger(SimpleFlowChain.class);

    private final List<Flow> flows = new ArrayList<>();
    private final Deque<Flow> finished = new ArrayDeque<>();
    private final Map data = new HashMap();
    private FlowDoneHandler doneHandler;
    private FlowErrorHandler errorHandler;
    private String name;
    private int index;

    @Override
    public FlowChain setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public FlowChain then(Flow flow) {
        flows.add(flow);
        return this;
    }

    @Override
    public FlowChain then(ShareFlow flow) {
        flow.setup();
        flows.addAll(flow.flows);
        if (flow.doneHandler != null) {
            doneHandler = flow.doneHandler;
        }
        if (flow.errorHandler != null) {
            errorHandler = flow.errorHandler;
        }
        return this;
    }

    @Override
    public FlowChain done(FlowDoneHandler handler) {
        doneHandler = handler;
        return this;
    }

    @Override
    public FlowChain error(FlowErrorHandler handler) {
        errorHandler = handler;
        return this;
    }

    @Override
    public FlowChain allowWatch() {
        return this;
    }

    @Override
    public void start() {
        runNext();
    }

    private void runNext() {
        while (index < flows.size()) {
            Flow flow = flows.get(index++);
            if (flow instanceof NoRollbackFlow && ((NoRollbackFlow) flow).skip(data)) {
                continue;
            }
            Trigger trigger = new Trigger(flow);
            try {
                flow.run(trigger, data);
            } catch (Throwable t) {
                logger.warn(String.format("flow %s of chain[%s] threw", flow.getClass().getName(), name), t);
                trigger.fail(AsyncBackupAspect.errorOf(t));
            }
            return;
        }
        if (doneHandler != null) {
            doneHandler.handle(data);
        }
    }

    private void rollbackNext(ErrorCode err) {
        Flow flow = finished.poll();
        if (flow == null) {
            if (errorHandler != null) {
                errorHandler.handle(err, data);
            } else {
                logger.warn(String.format("chain[%s] failed: %s", name, err));
            }
            return;
        }
        Rollback rollback = new Rollback(err);
        try {
            flow.rollback(rollback, data);
        } catch (Throwable t) {
            logger.warn(String.format("rollback of flow %s of chain[%s] threw", flow.getClass().getName(), name), t);
            rollback.rollback();
        }
    }

    private class Trigger implements FlowTrigger, Backups.BackupFailure {
        private final Flow flow;
        private final AtomicBoolean used = new AtomicBoolean();

        Trigger(Flow flow) {
            this.flow = flow;
        }

        @Override
        public void next() {
            if (used.compareAndSet(false, true)) {
                finished.push(flow);
                runNext();
            }
        }

        @Override
        public void fail(ErrorCode errorCode) {
            if (used.compareAndSet(false, true)) {
                rollbackNext(errorCode);
            }
        }

        @Override
        public void failBackup(ErrorCode err) {
            fail(err);
        }
    }

    private class Rollback implements FlowRollback {
        private final ErrorCode err;
        private final AtomicBoolean used = new AtomicBoolean();

        Rollback(ErrorCode err) {
            this.err = err;
        }

        @Override
        public void rollback() {
            if (used.compareAndSet(false, true)) {
                rollbackNext(err);
            }
        }

        @Override
        public ErrorCode getErrorCode() {
            return err;
        }
    }
}
