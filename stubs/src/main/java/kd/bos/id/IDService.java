/*
 * Stand-in of the host platform: unique ids.
 */
package kd.bos.id;

import kd.bos.stub.Store;

public class IDService {

    private static final IDService INSTANCE = new IDService();

    public static IDService get() {
        return INSTANCE;
    }

    public long genLongId() {
        return Store.newId();
    }

    public long[] genLongIds(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Store.newId();
        }
        return ids;
    }

    public String genStringId() {
        return String.valueOf(Store.newId());
    }
}
