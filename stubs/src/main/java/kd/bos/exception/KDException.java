/*
 * Stand-in of the host platform: an exception of the platform.
 */
package kd.bos.exception;

public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public KDException(String message) {
        super(message);
    }

    public KDException(Throwable cause) {
        super(cause);
    }

    public KDException(String message, Throwable cause) {
        super(message, cause);
    }
}
