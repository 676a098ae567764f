/*
 * Stand-in of the host platform: the user service handed to the permission filters; the project
 * calls none of its members.
 */
package kd.bos.servicehelper.user;

public class UserService {
}
