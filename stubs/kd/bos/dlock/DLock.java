/*
 * Stand-in for the platform's distributed lock: one lock per key within this JVM, held by one
 * delivery at a time (not reentrant). unlock() without holding the lock throws, as a real lock does.
 */
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class DLock {
    private static final Map<String, Semaphore> LOCKS = new ConcurrentHashMap<>();
    private final Semaphore semaphore;
    private boolean held;

    private DLock(Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    public static DLock create(String key) {
        return new DLock(LOCKS.computeIfAbsent(key, k -> new Semaphore(1)));
    }

    public boolean tryLock(long waitMillis) {
        try {
            held = semaphore.tryAcquire(waitMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return held;
    }

    public void unlock() {
        if (!held) {
            throw new IllegalStateException("lock not held");
        }
        held = false;
        semaphore.release();
    }
}
