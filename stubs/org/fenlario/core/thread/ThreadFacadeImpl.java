// Stand-in for the platform's thread facade bean: one FIFO queue per sync signature on a worker pool.
package org.fenlario.core.thread;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Backups;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class ThreadFacadeImpl implements ThreadFacade {
    private static final CLogger logger = Utils.getLogger(ThreadFacadeImpl.class);

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "thread-facade");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Queue> queues = new HashMap<>();
    private final Map<String, List<SingleFlightTask>> flights = new HashMap<>();

    private static class Queue {
        final ArrayDeque<ChainTask> pending = new ArrayDeque<>();
        int running;
    }

    @Override
    public void chainSubmit(ChainTask task) {
        String sig = task.getSyncSignature();
        String dedup = task.getDeduplicateString();
        boolean start = false;
        boolean reject = false;
        synchronized (queues) {
            Queue q = queues.computeIfAbsent(sig, k -> new Queue());
            if (dedup != null && q.pending.stream().anyMatch(t -> dedup.equals(t.getDeduplicateString()))) {
                logger.debug(String.format("drop duplicate task[%s] of queue[%s]", task.getName(), sig));
                return;
            }
            if (q.running < task.getSyncLevel()) {
                q.running++;
                start = true;
            } else if (q.pending.size() >= task.getMaxPendingTasks()) {
                reject = true;
            } else {
                q.pending.add(task);
            }
        }
        if (reject) {
            task.exceedMaxPendingCallback();
        } else if (start) {
            pool.execute(() -> runTask(sig, task));
        }
    }

    private void runTask(String sig, ChainTask task) {
        Chain chain = new Chain(sig);
        try {
            task.run(chain);
        } catch (Throwable t) {
            logger.warn(String.format("chain task[%s] failed", task.getName()), t);
            ErrorCode err = AsyncBackupAspect.errorOf(t);
            for (AsyncBackup b : task.getBackups()) {
                Backups.fail(b, err);
            }
            chain.next();
        }
    }

    private class Chain implements SyncTaskChain, Backups.BackupFailure {
        private final String sig;
        private final AtomicBoolean done = new AtomicBoolean();

        Chain(String sig) {
            this.sig = sig;
        }

        @Override
        public void next() {
            if (!done.compareAndSet(false, true)) {
                return;
            }
            List<ChainTask> toRun = new ArrayList<>();
            synchronized (queues) {
                Queue q = queues.get(sig);
                q.running--;
                while (!q.pending.isEmpty() && q.running < q.pending.peek().getSyncLevel()) {
                    toRun.add(q.pending.poll());
                    q.running++;
                }
                if (q.running == 0 && q.pending.isEmpty()) {
                    queues.remove(sig);
                }
            }
            toRun.forEach(t -> pool.execute(() -> runTask(sig, t)));
        }

        @Override
        public void failBackup(ErrorCode err) {
            next();
        }
    }

    @Override
    public void singleFlightSubmit(SingleFlightTask task) {
        String sig = task.syncSignature;
        synchronized (flights) {
            List<SingleFlightTask> waiting = flights.get(sig);
            if (waiting != null) {
                waiting.add(task);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(task);
            flights.put(sig, waiting);
        }
        pool.execute(() -> {
            AtomicBoolean once = new AtomicBoolean();
            ReturnValueCompletion<Object> com = new ReturnValueCompletion<Object>(null) {
                @Override
                public void success(Object returnValue) {
                    finishFlight(sig, once, true, null);
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    finishFlight(sig, once, false, errorCode);
                }
            };
            try {
                task.body.accept(com);
            } catch (Throwable t) {
                logger.warn(String.format("single flight task[%s] failed", sig), t);
                com.fail(AsyncBackupAspect.errorOf(t));
            }
        });
    }

    private void finishFlight(String sig, AtomicBoolean once, boolean success, ErrorCode err) {
        if (!once.compareAndSet(false, true)) {
            return;
        }
        List<SingleFlightTask> waiting;
        synchronized (flights) {
            waiting = flights.remove(sig);
        }
        SingleFlightTaskResult result = new SingleFlightTaskResult(success, err);
        for (SingleFlightTask t : waiting) {
            if (t.done != null) {
                t.done.accept(result);
            }
        }
    }
}
