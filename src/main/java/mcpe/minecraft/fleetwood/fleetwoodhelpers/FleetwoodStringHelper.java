package mcpe.minecraft.fleetwood.fleetwoodhelpers;

public class FleetwoodStringHelper {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True when the value holds at least one character other than whitespace.
     */
    public static boolean hasChars(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
