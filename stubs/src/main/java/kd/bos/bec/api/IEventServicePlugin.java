/*
 * Stand-in of the host platform: an event plug-in; the host's event bus calls handleEvent.
 */
package kd.bos.bec.api;

import kd.bos.bec.model.KDBizEvent;

public interface IEventServicePlugin {

    Object handleEvent(KDBizEvent event);
}
