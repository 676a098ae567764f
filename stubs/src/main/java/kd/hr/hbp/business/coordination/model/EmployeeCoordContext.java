/*
 * Stand-in of the host platform: the context of one employee-coordination run.
 */
package kd.hr.hbp.business.coordination.model;

import java.io.Serializable;

public class EmployeeCoordContext implements Serializable {

    private static final long serialVersionUID = 1L;
}
