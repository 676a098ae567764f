/*
 * Stand-in of the host platform: the properties a data object carries; get(name) is null for a
 * property it lacks.
 */
package kd.bos.dataentity.metadata.clr;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection extends AbstractList<IDataEntityProperty> {

    private final List<String> names;

    public DataEntityPropertyCollection(Map<String, ?> values) {
        this.names = new ArrayList<>(values.keySet());
    }

    public IDataEntityProperty get(String name) {
        return names.contains(name) ? () -> name : null;
    }

    public boolean containsKey(String name) {
        return names.contains(name);
    }

    @Override
    public IDataEntityProperty get(int index) {
        String name = names.get(index);
        return () -> name;
    }

    @Override
    public int size() {
        return names.size();
    }
}
