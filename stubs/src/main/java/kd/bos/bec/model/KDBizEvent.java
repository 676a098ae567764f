/*
 * Stand-in of the host platform: an event the host's event bus delivers.
 */
package kd.bos.bec.model;

import java.io.Serializable;

public class KDBizEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private long eventId;
    private String eventNumber;
    private String source;
    private String variables;

    public KDBizEvent() {
    }

    public KDBizEvent(long eventId, String eventNumber, String source) {
        this.eventId = eventId;
        this.eventNumber = eventNumber;
        this.source = source;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getEventNumber() {
        return eventNumber;
    }

    public void setEventNumber(String eventNumber) {
        this.eventNumber = eventNumber;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVariables() {
        return variables;
    }

    public void setVariables(String variables) {
        this.variables = variables;
    }
}
