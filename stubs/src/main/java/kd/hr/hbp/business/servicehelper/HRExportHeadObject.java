/*
 * Stand-in of the host platform: one column head of an export, a plain data holder.
 */
package kd.hr.hbp.business.servicehelper;

import java.io.Serializable;

public class HRExportHeadObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
