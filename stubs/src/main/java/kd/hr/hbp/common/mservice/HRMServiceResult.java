/*
 * Stand-in of the host platform: the answer of another app's service that opens a page, a plain
 * data holder of what the service answered, such as the page's show parameter.
 */
package kd.hr.hbp.common.mservice;

import java.io.Serializable;

public class HRMServiceResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
