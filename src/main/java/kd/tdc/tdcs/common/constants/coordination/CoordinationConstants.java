/*
 * Constants of employee coordination.
 */
package kd.tdc.tdcs.common.constants.coordination;

public interface CoordinationConstants {

    /**
     * 人才档案协同业务对象（hrcs_coordbizobject81）的主键
     */
    Long COORD_BIZ_OBJECT_ID = 1L;
}
