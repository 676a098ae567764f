/*
 * Stand-in of the host platform: a lock by key, held in memory. A lock is held by the DLock
 * object that took it, until that object unlocks it; unlocking a lock not held does nothing.
 */
package kd.bos.dlock;

import java.util.HashMap;
import java.util.Map;

public final class DLock {

    private static final Map<String, DLock> HOLDERS = new HashMap<>();

    private final String key;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    /** Takes the lock, waiting up to waitMillis for its holder to release it. */
    public boolean tryLock(long waitMillis) {
        long deadline = System.currentTimeMillis() + waitMillis;
        synchronized (HOLDERS) {
            while (HOLDERS.containsKey(key) && HOLDERS.get(key) != this) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    HOLDERS.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            HOLDERS.put(key, this);
            return true;
        }
    }

    public void unlock() {
        synchronized (HOLDERS) {
            if (HOLDERS.get(key) == this) {
                HOLDERS.remove(key);
                HOLDERS.notifyAll();
            }
        }
    }
}
