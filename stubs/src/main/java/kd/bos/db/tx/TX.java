/*
 * Stand-in of the host platform: transactions on the in-memory store, one per thread. A handle
 * opened inside another joins it; when the outer handle closes after a rollback was marked, the
 * rows the thread changed are put back as they were when the outer handle opened.
 */
package kd.bos.db.tx;

import kd.bos.stub.Store;

public final class TX {

    private static final ThreadLocal<TXHandle> OUTER = new ThreadLocal<>();

    private TX() {
    }

    public static TXHandle required() {
        TXHandle outer = OUTER.get();
        if (outer != null) {
            return new TXHandle(outer);
        }
        Store.begin();
        TXHandle handle = new TXHandle(null);
        OUTER.set(handle);
        return handle;
    }

    public static TXHandle required(String name) {
        return required();
    }

    static void closed(TXHandle handle) {
        if (OUTER.get() == handle) {
            OUTER.remove();
        }
    }
}
