/*
 * Stand-in for the platform's resource manager. There are no translations here: the text is its own.
 */
package kd.bos.dataentity.resource;

public final class ResManager {
    private ResManager() {
    }

    public static String getLocaleString(String text, String key, String project) {
        return text;
    }
}
