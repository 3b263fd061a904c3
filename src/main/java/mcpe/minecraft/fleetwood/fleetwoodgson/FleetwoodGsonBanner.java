package mcpe.minecraft.fleetwood.fleetwoodgson;

/**
 * One entry of the banner feed. type is "application", "news", "list" or "info". An application
 * banner names application_id, a list banner names the feed url of its items (of kind map_type),
 * and a news banner carries a "map" object of kind map_type, read with FleetwoodJsonParseHelper
 * rather than by Gson.
 */
public class FleetwoodGsonBanner {
    private String type;
    private String image;
    private String application_id;
    private String url;
    private String map_type;
    private String description;
    private String description_ru;

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getUrl() {
        return url;
    }

    public String getMap_type() {
        return map_type;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_ru() {
        return description_ru;
    }
}
