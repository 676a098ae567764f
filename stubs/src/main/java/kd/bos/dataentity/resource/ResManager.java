/*
 * Stand-in of the host platform: user texts. The given text is the text, with its arguments
 * filled in at {0}, {1}, ... or, where it has none of those, at %s.
 */
package kd.bos.dataentity.resource;

public final class ResManager {

    private ResManager() {
    }

    public static String loadKDString(String text, String key, String project, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        if (text.contains("{0}")) {
            String result = text;
            for (int i = 0; i < args.length; i++) {
                result = result.replace("{" + i + "}", String.valueOf(args[i]));
            }
            return result;
        }
        return text.contains("%") ? String.format(text, args) : text;
    }
}
