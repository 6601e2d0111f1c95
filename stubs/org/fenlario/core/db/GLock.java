// Stand-in for the platform's global named lock: one reentrant lock per name in this JVM.
package org.fenlario.core.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.fenlario.header.exception.CloudRuntimeException;

public class GLock {
    private static final Map<String, ReentrantLock> locks = new ConcurrentHashMap<>();
    private final String name;
    private final long timeoutSeconds;
    private final ReentrantLock lock;

    public GLock(String name, long timeoutSeconds) {
        this.name = name;
        this.timeoutSeconds = timeoutSeconds;
        lock = locks.computeIfAbsent(name, n -> new ReentrantLock());
    }

    public void lock() {
        try {
            if (lock.tryLock(timeoutSeconds, TimeUnit.SECONDS)) {
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        throw new CloudRuntimeException(String.format("unable to get lock[%s] in %s seconds", name, timeoutSeconds));
    }

    public void unlock() {
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
