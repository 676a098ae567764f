/*
 * Stand-in of the host platform: a transaction handle; see TX.
 */
package kd.bos.db.tx;

import kd.bos.stub.Store;

public class TXHandle implements AutoCloseable {

    private final TXHandle outer;
    private boolean rollback;
    private boolean closed;

    TXHandle(TXHandle outer) {
        this.outer = outer;
    }

    public void markRollback() {
        if (outer != null) {
            outer.markRollback();
        } else {
            rollback = true;
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (outer == null) {
            Store.end(rollback);
            TX.closed(this);
        }
    }
}
