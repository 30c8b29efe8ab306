/*
 * Stand-in for the platform's collection helper.
 */
package kd.bos.orm.util;

import java.util.Map;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
