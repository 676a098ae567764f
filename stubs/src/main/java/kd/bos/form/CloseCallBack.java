/*
 * Stand-in of the host platform: the plug-in and action key a form calls back when it closes.
 */
package kd.bos.form;

import java.io.Serializable;

import kd.bos.form.plugin.AbstractFormPlugin;

public class CloseCallBack implements Serializable {

    private static final long serialVersionUID = 1L;

    private final transient AbstractFormPlugin plugin;
    private final String actionId;

    public CloseCallBack(AbstractFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public AbstractFormPlugin getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
