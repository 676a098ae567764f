/*
 * Stand-in of the host platform: the time service handed to the permission filters; the project
 * calls none of its members.
 */
package kd.bos.time;

public class TimeService {
}
