/*
 * Stand-in for the platform's common helper: the text, with no translation, and the args in its %s.
 */
package kd.tdc.tdcs.common.util;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static String getLocaleString(String text, String key, String project, Object... args) {
        return String.format(text, args);
    }
}
