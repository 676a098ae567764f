/*
 * Constants of reserve talents (tdcs_reservetalent), shared by the classes that implement it.
 */
package kd.tdc.tdcs.common.constants.talentpool.reservetalent;

public interface ReserveTalentConstant {
}
