/*
 * Pager for add-ons with three tabs from updateCategories: all, categories and UI add-ons.
 * createFragment turns each tab type into a list fragment with ADDONS or ADDONS_UI content and the
 * select listeners from the base pager. It then gives each fragment the shared mapsProvider.
 * afterCreateView adds nothing, because this pager has no banner.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;

public class FleetwoodPagerFragmentAddons extends FleetwoodBasePagerFragment {

    @Override
    public FleetwoodBaseFragment createFragment(FragmentTypes type) {
        FleetwoodBaseFragmentMapList fragment = null;
        if (type == FragmentTypes.ALL) {
            fragment = FleetwoodFragmentAllMaps.newInstance(FleetwoodEnums.DownloadFileType.ADDONS, mapSelectListener);

        } else if (type == FragmentTypes.CATEGORIES) {
            fragment = FleetwoodFragmentCategories.newInstance(FleetwoodEnums.DownloadFileType.ADDONS,categoriesSelectListener);

        } else if (type == FleetwoodBasePagerFragment.FragmentTypes.UI_ADDONS) {
            fragment = FleetwoodFragmentFilteredMaps.newInstance(FleetwoodEnums.DownloadFileType.ADDONS_UI, mapSelectListener);
        }
        fragment.fleetwood_setMapsProvider(mapsProvider);
        return fragment;
    }

    @Override
    protected FragmentTypes[] updateCategories() {
        return new FragmentTypes[]{FragmentTypes.ALL,FragmentTypes.CATEGORIES, FragmentTypes.UI_ADDONS};
    }

    @Override
    protected void afterCreateView() {

    }
}
