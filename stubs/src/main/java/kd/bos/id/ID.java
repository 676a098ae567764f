/*
 * Stand-in of the host platform: unique ids.
 */
package kd.bos.id;

public final class ID {

    private ID() {
    }

    public static String genStringId() {
        return IDService.get().genStringId();
    }
}
