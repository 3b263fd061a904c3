package mcpe.minecraft.fleetwood.fleetwoodyoutube;

/**
 * Settings for the YouTube player.
 */
public class FleetwoodYouTubeConfig {
    /**
     * Placeholder, not a real key: put the project's YouTube Data API key here.
     */
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
}
