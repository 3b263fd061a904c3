package mcpe.minecraft.fleetwood.fleetwoodinterfaces;

/**
 * Plays a help video; the help panels call it with the id of their video.
 */
public interface FleetwoodYouTubeVideoStarter {
    void showVideo(String videoId);
}
