package mcpe.minecraft.fleetwood.fleetwoodgson;

/**
 * One entry of the promotions feed: an app's shown name and its store package id.
 */
public class FleetwoodGsonPromotion {
    private String name;
    private String application_id;

    public String getName() {
        return name;
    }

    public String getApplication_id() {
        return application_id;
    }
}
