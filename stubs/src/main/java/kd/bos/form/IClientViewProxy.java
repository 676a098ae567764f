/*
 * Stand-in of the host platform: the channel through which a view sends data to the client.
 */
package kd.bos.form;

public interface IClientViewProxy {

    void setEntryProperty(String key, String property, Object value);
}
