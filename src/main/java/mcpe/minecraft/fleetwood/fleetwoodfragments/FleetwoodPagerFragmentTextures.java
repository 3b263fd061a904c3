/*
 * Pager for textures with tabs for all, categories and shaders. createFragment turns ALL and
 * CATEGORIES into TEXTURES lists and SHADERS into a filtered list, and gives each the shared
 * mapsProvider. afterCreateView adds nothing, because this pager has no banner.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;

public class FleetwoodPagerFragmentTextures extends FleetwoodBasePagerFragment {

    @Override
    public FleetwoodBaseFragment createFragment(FragmentTypes type) {
        FleetwoodBaseFragmentMapList fragment = null;
        if (type == FragmentTypes.ALL) {
            fragment = FleetwoodFragmentAllMaps.newInstance(FleetwoodEnums.DownloadFileType.TEXTURES, mapSelectListener);

        } else if (type == FragmentTypes.CATEGORIES) {
            fragment = FleetwoodFragmentCategories.newInstance(FleetwoodEnums.DownloadFileType.TEXTURES,categoriesSelectListener);

        } else if (type == FragmentTypes.SHADERS) {
            fragment = FleetwoodFragmentFilteredMaps.newInstance(FleetwoodEnums.DownloadFileType.SHADERS, mapSelectListener);

        }
        fragment.fleetwood_setMapsProvider(mapsProvider);
        return fragment;
    }

    @Override
    protected FragmentTypes[] updateCategories() {
        return new FragmentTypes[]{FragmentTypes.ALL,FragmentTypes.CATEGORIES, FragmentTypes.SHADERS};
    }

    @Override
    protected void afterCreateView() {

    }
}
