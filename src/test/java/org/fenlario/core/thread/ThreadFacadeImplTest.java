package org.fenlario.core.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.junit.jupiter.api.Test;

class ThreadFacadeImplTest {
    private final ThreadFacadeImpl thdf = new ThreadFacadeImpl();
    private final BlockingQueue<SyncTaskChain> started = new LinkedBlockingQueue<>();
    private final AtomicInteger rejected = new AtomicInteger();

    private ChainTask task(int level, int maxPending, boolean fail, AsyncBackup backup) {
        return new ChainTask(backup) {
            public String getSyncSignature() {
                return "sig";
            }

            public void run(SyncTaskChain chain) {
                started.add(chain);
                if (fail) {
                    throw new IllegalStateException("boom");
                }
            }

            public String getName() {
                return "t";
            }

            protected int getSyncLevel() {
                return level;
            }

            protected int getMaxPendingTasks() {
                return maxPending;
            }

            protected void exceedMaxPendingCallback() {
                rejected.incrementAndGet();
            }
        };
    }

    private SyncTaskChain poll() throws InterruptedException {
        return started.poll(300, TimeUnit.MILLISECONDS);
    }

    @Test
    void runsSyncLevelTasksAtOnceAndOnlyNextFreesASlotOnce() throws Exception {
        for (int i = 0; i < 4; i++) {
            thdf.chainSubmit(task(2, Integer.MAX_VALUE, false, null));
        }
        SyncTaskChain first = poll();
        assertNotNull(poll());
        assertNull(poll());
        first.next();
        first.next();
        assertNotNull(poll());
        assertNull(poll());
    }

    @Test
    void rejectsBeyondMaxPendingTasks() throws Exception {
        thdf.chainSubmit(task(1, 0, false, null));
        assertNotNull(poll());
        thdf.chainSubmit(task(1, 0, false, null));
        assertEquals(1, rejected.get());
        assertNull(poll());
    }

    @Test
    void throwingTaskFailsItsBackupAndFreesTheSlot() throws Exception {
        BlockingQueue<ErrorCode> errors = new LinkedBlockingQueue<>();
        thdf.chainSubmit(task(1, Integer.MAX_VALUE, true, new Completion(null) {
            public void success() {
            }

            public void fail(ErrorCode errorCode) {
                errors.add(errorCode);
            }
        }));
        thdf.chainSubmit(task(1, Integer.MAX_VALUE, false, null));
        assertNotNull(poll());
        assertNotNull(poll());
        assertNotNull(errors.poll(300, TimeUnit.MILLISECONDS));
    }
}
