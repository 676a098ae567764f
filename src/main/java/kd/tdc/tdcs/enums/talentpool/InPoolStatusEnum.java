/*
 * In-pool status codes, stored in inpoolstatus of reserve talents (tdcs_reservetalent) and of
 * their results (hrti_reserveresult).
 */
package kd.tdc.tdcs.enums.talentpool;

public enum InPoolStatusEnum {

    /**
     * 在池
     */
    IN_POOL("1"),

    /**
     * 已出池
     */
    OUT_POOL("0");

    private final String status;

    InPoolStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
