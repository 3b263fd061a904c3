/*
 * Pager for skins with a banner and three tabs: all, categories and packs. createFragment builds
 * SKINS lists for the first two tabs and a filtered SKINPACKS list for packs, and gives each the
 * shared mapsProvider. Unlike the maps pager, no list fragment is made banner holder; only the tab
 * layout is, through afterCreateView. The listener from fleetwood_setBannerListener is passed on
 * at that point, so it has to be set before the view is created.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.view.View;

import butterknife.BindView;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;
import mcpe.minecraft.fleetwood.fleetwoodinterfaces.FleetwoodBannerHolder;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodBannerView;

public class FleetwoodPagerFragmentSkins extends FleetwoodBasePagerFragment implements FleetwoodBannerHolder{


    @BindView(R.id.banner_view)
    FleetwoodBannerView bannerView;

    FleetwoodBannerView.BannerListener bannerListener;

    public void fleetwood_setBannerListener(FleetwoodBannerView.BannerListener bannerListener){
        this.bannerListener = bannerListener;
    }

    @Override
    public FleetwoodBaseFragment createFragment(FragmentTypes type) {
        FleetwoodBaseFragmentMapList fragment = null;
        if (type == FragmentTypes.ALL) {
            fragment = FleetwoodFragmentAllMaps.newInstance(FleetwoodEnums.DownloadFileType.SKINS, mapSelectListener);
        } else if (type == FragmentTypes.CATEGORIES) {
            fragment = FleetwoodFragmentCategories.newInstance(FleetwoodEnums.DownloadFileType.SKINS,categoriesSelectListener);

        } else if (type == FragmentTypes.PACKS) {
            fragment = FleetwoodFragmentFilteredMaps.newInstance(FleetwoodEnums.DownloadFileType.SKINPACKS, mapSelectListener);
        }
        fragment.fleetwood_setMapsProvider(mapsProvider);
        return fragment;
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
    public void fleetwood_showBanner() {
        // Shown only while the first page is current; the null check covers calls made before the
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
        // Any visibility other than VISIBLE hides the banner.
        if (visibility==View.VISIBLE){
            fleetwood_showBanner();
        } else {
            fleetwood_hideBanner();
        }
    }

    @Override
    protected FragmentTypes[] updateCategories() {
        return new FragmentTypes[]{FragmentTypes.ALL,FragmentTypes.CATEGORIES, FragmentTypes.PACKS};
    }

    @Override
    protected int getViewId() {
        return R.layout.fleetwood_fragment_pager_with_banner;
    }
}
