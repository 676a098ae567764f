/*
 * Stand-in of the host platform: transactions on the in-memory store. A handle opened inside
 * another joins it; when the outer handle closes after a rollback was marked, the store is put
 * back as it was when the outer handle opened.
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
            return new TXHandle(outer, null);
        }
        TXHandle handle = new TXHandle(null, Store.snapshot());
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
