/*
 * Stand-in of the host platform: a transaction handle; see TX.
 */
package kd.bos.db.tx;

import kd.bos.stub.Store;

public class TXHandle implements AutoCloseable {

    private final TXHandle outer;
    private final Object snapshot;
    private boolean rollback;
    private boolean closed;

    TXHandle(TXHandle outer, Object snapshot) {
        this.outer = outer;
        this.snapshot = snapshot;
    }

    public void markRollback() {
        if (outer != null) {
            outer.markRollback();
        } else {
            rollback = true;
        }
    }

    public boolean isRollback() {
        return outer != null ? outer.isRollback() : rollback;
    }

    public void commit() {
        // The store keeps every write at once; the outer handle decides on close.
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (outer == null && snapshot != null) {
            if (rollback) {
                Store.restore(snapshot);
            }
            TX.closed(this);
        }
    }
}
