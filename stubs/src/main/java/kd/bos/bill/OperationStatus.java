/*
 * Stand-in of the host platform: the status a form opens in.
 */
package kd.bos.bill;

public enum OperationStatus {
    VIEW
}
