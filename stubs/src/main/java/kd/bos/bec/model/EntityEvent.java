/*
 * Stand-in of the host platform: an event on entity rows, given by their business keys.
 */
package kd.bos.bec.model;

import java.util.ArrayList;
import java.util.List;

public class EntityEvent extends KDBizEvent {

    private static final long serialVersionUID = 1L;

    private String entityNumber;
    private List<String> businesskeys = new ArrayList<>();

    public EntityEvent() {
    }

    public EntityEvent(long eventId, String eventNumber, String source, String entityNumber, List<String> businesskeys) {
        super(eventId, eventNumber, source);
        this.entityNumber = entityNumber;
        this.businesskeys = businesskeys;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<String> getBusinesskeys() {
        return businesskeys;
    }
}
