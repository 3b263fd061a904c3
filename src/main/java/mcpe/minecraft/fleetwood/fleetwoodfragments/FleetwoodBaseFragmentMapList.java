package mcpe.minecraft.fleetwood.fleetwoodfragments;

import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodinterfaces.FleetwoodBannerHolder;

/**
 * Parent of the fragments a pager shows as its tabs.
 */
public abstract class FleetwoodBaseFragmentMapList extends FleetwoodBaseFragment {

    /**
     * Set only for the tab that has the pager's banner above it.
     */
    protected FleetwoodBannerHolder bannerHolder;

    public void fleetwood_setBannerHolder(FleetwoodBannerHolder bannerHolder) {
        this.bannerHolder = bannerHolder;
    }

    public interface NavigationListener {
        void openTagFilter(String tag);

        void onMapSelect(FleetwoodMapModel map);
    }
}
