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

    public String getEventNumber() {
        return eventNumber;
    }

    public String getSource() {
        return source;
    }
}
