// Stand-in for the platform's retry helper: calls call() up to @RetryCondition.times, interval seconds apart.
package org.fenlario.core.retry;

import java.lang.reflect.Method;

public abstract class Retry<T> {
    protected abstract T call();

    public T run() {
        RetryCondition cond = null;
        for (Class<?> c = getClass(); cond == null && c != Retry.class; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("call");
                cond = m.getAnnotation(RetryCondition.class);
            } catch (NoSuchMethodException ignored) {
            }
        }
        int times = cond == null ? 1 : Math.max(1, cond.times());
        long sleepMs = Long.getLong("retry.interval.ms", cond == null ? 0 : cond.interval() * 1000L);
        for (int i = 1; ; i++) {
            try {
                return call();
            } catch (RuntimeException e) {
                if (i >= times) {
                    throw e;
                }
            }
            try {
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static class RetryException extends RuntimeException {
        public RetryException(String message) {
            super(message);
        }
    }
}
