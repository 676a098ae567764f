/*
 * Stand-in of the host platform: how grave an operation error is.
 */
package kd.bos.entity.validate;

public enum ErrorLevel {
    FatalError
}
