// Stand-in for the platform's timer: runs execute() on a shared scheduled executor until cancelled.
package org.fenlario.core.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public abstract class AsyncTimer {
    private static final CLogger logger = Utils.getLogger(AsyncTimer.class);
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "async-timer");
        t.setDaemon(true);
        return t;
    });

    private final TimeUnit unit;
    private final long interval;
    private volatile boolean canceled;
    private ScheduledFuture<?> future;
    protected String __name__ = getClass().getSimpleName();

    public AsyncTimer(TimeUnit unit, long interval) {
        this.unit = unit;
        this.interval = interval;
    }

    protected abstract void execute();

    public void start() {
        canceled = false;
        schedule(interval);
    }

    public void startRightNow() {
        canceled = false;
        schedule(0);
    }

    public synchronized void cancel() {
        canceled = true;
        if (future != null) {
            future.cancel(false);
        }
    }

    protected void continueToRunThisTimer() {
        schedule(interval);
    }

    private synchronized void schedule(long delay) {
        if (!canceled) {
            future = scheduler.schedule(this::fire, delay, unit);
        }
    }

    private void fire() {
        if (canceled) {
            return;
        }
        try {
            execute();
        } catch (Throwable t) {
            logger.warn(String.format("timer[%s] failed", __name__), t);
        }
    }
}
