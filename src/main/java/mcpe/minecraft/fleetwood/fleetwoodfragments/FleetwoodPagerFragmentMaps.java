/*
 * Pager for maps that adds a banner to the base pager layout. createFragment gives ALL, CATEGORIES
 * and RUSSIAN their own branches and sends every other type through getFileType to a filtered
 * list. Only the ALL fragment gets this pager as its banner holder; the tab layout gets it as
 * well. The banner listener must be set before the view is created, because afterCreateView passes
 * it to the banner view. The banner is shown only while the first page is current.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.view.View;

import butterknife.BindView;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;
import mcpe.minecraft.fleetwood.fleetwoodinterfaces.FleetwoodBannerHolder;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodBannerView;

public class FleetwoodPagerFragmentMaps extends FleetwoodBasePagerFragment implements FleetwoodBannerHolder {

    @BindView(R.id.banner_view)
    FleetwoodBannerView bannerView;

    /**
     * Kept until initBanner hands it to bannerView; a later call to fleetwood_setBannerListener
     * changes only this field.
     */
    FleetwoodBannerView.BannerListener bannerListener;

    @Override
    public FleetwoodBaseFragment createFragment(FragmentTypes type) {
        FleetwoodBaseFragmentMapList fragment = null;
        if (type == FragmentTypes.ALL) {
            fragment = FleetwoodFragmentAllMaps.newInstance(FleetwoodEnums.DownloadFileType.MAPS, mapSelectListener);
            fragment.fleetwood_setBannerHolder(this);
        } else if (type == FragmentTypes.CATEGORIES) {
            fragment = FleetwoodFragmentCategories.newInstance(FleetwoodEnums.DownloadFileType.MAPS,categoriesSelectListener);

        } else if (type == FleetwoodBasePagerFragment.FragmentTypes.RUSSIAN) {
            fragment = FleetwoodFragmentAllMaps.newInstance(FleetwoodEnums.DownloadFileType.RUSSIAN, mapSelectListener);

        } else {
            // Among the listed tabs, this branch is reached by TOP_10 and EXCLUSIVE.
            fragment = FleetwoodFragmentFilteredMaps.newInstance(getFileType(type), mapSelectListener);
        }
        fragment.fleetwood_setMapsProvider(mapsProvider);
        return fragment;
    }

    public void fleetwood_setBannerListener(FleetwoodBannerView.BannerListener bannerListener){
        this.bannerListener = bannerListener;
    }

    /**
     * Any type not matched here falls back to MAPS.
     */
    private FleetwoodEnums.DownloadFileType getFileType(FragmentTypes type) {
        if (type == FragmentTypes.TOP_10) {
            return FleetwoodEnums.DownloadFileType.MAPS_TOP10;

        } else if (type == FragmentTypes.RUSSIAN) {
            return FleetwoodEnums.DownloadFileType.RUSSIAN;

        } else if (type == FragmentTypes.EXCLUSIVE) {
            return FleetwoodEnums.DownloadFileType.EXCLUSIVE;
        }
        return FleetwoodEnums.DownloadFileType.MAPS;
    }

    @Override
    protected void afterCreateView() {
        initBanner();
    }

    private void initBanner(){
        slidingTabLayout.fleetwood_setBannerHolder(this);
        bannerView.setListener(bannerListener);
    }

    @Override
    protected FragmentTypes[] updateCategories() {
        // With five tabs the layout does not spread them evenly; with three it does.
        if (isRussian()) {
            slidingTabLayout.setDistributeEvenly(false);
            return new FragmentTypes[]{FragmentTypes.ALL, FragmentTypes.CATEGORIES, FragmentTypes.TOP_10, FragmentTypes.RUSSIAN, FragmentTypes.EXCLUSIVE};
        } else {
            slidingTabLayout.setDistributeEvenly(true);
            return new FragmentTypes[]{FragmentTypes.ALL,FragmentTypes.CATEGORIES, FragmentTypes.TOP_10};
        }
    }

    @Override
    public void fleetwood_showBanner() {
        // The banner is shown only on the first page. The null check covers calls made before the
        // pager exists.
        if (viewPager!=null && viewPager.getCurrentItem()==0) {
            bannerView.fleetwood_showBanner();
        }
    }

    @Override
    public void fleetwood_hideBanner() {
        bannerView.fleetwood_hideBanner();
    }

    @Override
    public void updateItemsVisibility(int visibility) {
        // Any value other than VISIBLE, such as INVISIBLE or GONE, hides the banner.
        if (visibility==View.VISIBLE){
            fleetwood_showBanner();
        } else {
            fleetwood_hideBanner();
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fleetwood_fragment_pager_with_banner;
    }
}
