/*
 * Stand-in of the host platform: the answer of another app's service that opens a page, a plain
 * data holder.
 */
package kd.hr.hbp.common.mservice;

import java.io.Serializable;

public class HRMServiceResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
