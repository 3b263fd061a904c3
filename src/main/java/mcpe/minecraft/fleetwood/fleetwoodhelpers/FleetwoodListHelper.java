/*
 * Null-safe emptiness checks for lists, where a null list counts the same as an empty one.
 */
package mcpe.minecraft.fleetwood.fleetwoodhelpers;

import java.util.List;

public class FleetwoodListHelper {

    public static boolean hasItems(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return !hasItems(list);
    }
}
