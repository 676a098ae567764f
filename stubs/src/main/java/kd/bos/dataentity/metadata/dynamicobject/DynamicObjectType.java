/*
 * Stand-in of the host platform: the type of a schemaless data object. Its name is the entity
 * number; its properties are those the owning object carries.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final transient DynamicObject owner;

    public DynamicObjectType(String name) {
        this(name, null);
    }

    private DynamicObjectType(String name, DynamicObject owner) {
        this.name = name == null ? "" : name;
        this.owner = owner;
    }

    public DynamicObjectType forOwner(DynamicObject object) {
        return object == owner ? this : new DynamicObjectType(name, object);
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return new DataEntityPropertyCollection(owner == null ? Collections.emptyMap() : owner.values());
    }

    @Override
    public String toString() {
        return name;
    }
}
