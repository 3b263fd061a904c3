package mcpe.minecraft.fleetwood.fleetwoodnetwork;

/**
 * Result of an archive download; both methods are called on the main thread.
 */
public interface FleetwoodLoadingListener {
    void loadingFinished();

    void onFailure();
}
