package mcpe.minecraft.fleetwood.fleetwoodinterfaces;

/**
 * A screen with a banner that its tab strip and its list can show or hide.
 */
public interface FleetwoodBannerHolder {
    void fleetwood_showBanner();

    void fleetwood_hideBanner();

    /**
     * VISIBLE offers the banner again, any other value hides it.
     */
    void updateItemsVisibility(int visibility);
}
