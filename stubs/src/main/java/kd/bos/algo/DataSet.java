/*
 * Stand-in of the host platform: the flat rows of a query, read once.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements AutoCloseable {

    private final List<DynamicObject> rows;

    public DataSet(List<DynamicObject> rows) {
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public void close() {
        rows.clear();
    }
}
