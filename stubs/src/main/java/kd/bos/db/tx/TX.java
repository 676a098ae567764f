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
        return open(false);
    }

    public static TXHandle required(String name) {
        return open(false);
    }

    public static TXHandle requiresNew() {
        return open(true);
    }

    public static TXHandle requiresNew(String name) {
        return open(true);
    }

    public static TXHandle notSupported() {
        return new TXHandle(null, null);
    }

    private static TXHandle open(boolean alone) {
        TXHandle outer = OUTER.get();
        if (outer != null && !alone) {
            return new TXHandle(outer, null);
        }
        TXHandle handle = new TXHandle(null, Store.snapshot());
        if (outer == null) {
            OUTER.set(handle);
        }
        return handle;
    }

    static void closed(TXHandle handle) {
        if (OUTER.get() == handle) {
            OUTER.remove();
        }
    }
}
