/*
 * Stand-in of the host platform: the versions a history call saved, with their ids set.
 */
package kd.hr.hbp.common.model.history.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class HisCreateVersionReturnData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<DynamicObject> versions;

    public HisCreateVersionReturnData(List<DynamicObject> versions) {
        this.versions = new ArrayList<>(versions);
    }

    public List<DynamicObject> getVersions() {
        return versions;
    }
}
