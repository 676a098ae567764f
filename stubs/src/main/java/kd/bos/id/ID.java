/*
 * Stand-in of the host platform: unique ids.
 */
package kd.bos.id;

public final class ID {

    private ID() {
    }

    public static long genLongId() {
        return IDService.get().genLongId();
    }

    public static long[] genLongIds(int count) {
        return IDService.get().genLongIds(count);
    }

    public static String genStringId() {
        return IDService.get().genStringId();
    }
}
