package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;

/**
 * The list of FleetwoodFragmentAllMaps, optionally restricted: to one category of the type
 * (buildCategoryBundle), or replaced by the items at a banner's URL (buildCustomUrlBundle).
 */
public class FleetwoodFragmentFilteredMaps extends FleetwoodFragmentAllMaps {

    private static final String BUNDLE_CATEGORY = "category";
    private static final String BUNDLE_CUSTOM_URL = "customUrl";
    private static final String BUNDLE_MAP_TYPE = "mapType";

    private String category;
    private String customUrl;
    private FleetwoodMapModel.MapType mapType;

    public static FleetwoodFragmentFilteredMaps newInstance(FleetwoodEnums.DownloadFileType type, NavigationListener mapSelectListener) {
        FleetwoodFragmentFilteredMaps fragment = new FleetwoodFragmentFilteredMaps();
        fragment.setArguments(buildTypeBundle(type));
        fragment.mapSelectListener = mapSelectListener;
        return fragment;
    }

    public static Bundle buildCategoryBundle(FleetwoodEnums.DownloadFileType type, String category) {
        Bundle bundle = buildTypeBundle(type);
        bundle.putString(BUNDLE_CATEGORY, category);
        return bundle;
    }

    public static Bundle buildCustomUrlBundle(String url, FleetwoodMapModel.MapType mapType) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_CUSTOM_URL, url);
        bundle.putSerializable(BUNDLE_MAP_TYPE, mapType);
        return bundle;
    }

    @Override
    protected void fleetwood_parseBundle(Bundle bundle) {
        super.fleetwood_parseBundle(bundle);
        category = bundle.getString(BUNDLE_CATEGORY);
        customUrl = bundle.getString(BUNDLE_CUSTOM_URL);
        mapType = (FleetwoodMapModel.MapType) bundle.getSerializable(BUNDLE_MAP_TYPE);
    }

    @Override
    protected Observable<List<FleetwoodMapModel>> getMapsObservable() {
        if (customUrl != null) return fleetwood_getCustomUrlMaps();
        if (category == null) return super.getMapsObservable();

        return super.getMapsObservable().map(maps -> {
            List<FleetwoodMapModel> filtered = new ArrayList<>();
            for (FleetwoodMapModel map : maps) {
                if (category.equals(map.getCategory())) filtered.add(map);
            }
            return filtered;
        });
    }

    /**
     * Downloads the items at the URL, stores them in custom_urls with the URL as their key and
     * lists them as read back from there, so an unlocked item stays unlocked. A failed download
     * (an empty list) leaves the stored items as they are.
     */
    private Observable<List<FleetwoodMapModel>> fleetwood_getCustomUrlMaps() {
        final String customKey = customUrl;
        return mapsProvider.getCustomUrlMapsSubject(customUrl, mapType)
                .take(1)
                .observeOn(Schedulers.io())
                .flatMapSingle(maps -> {
                    if (!maps.isEmpty()) mapsProvider.saveCustomKeysMaps(maps, customKey);
                    return mapsProvider.readCustomKeyMapsFromDatabase(customKey);
                });
    }

    /**
     * Items stored under a custom key are not re-read by the provider after an unlock, so the
     * list is read again on return.
     */
    @Override
    protected void onPopBackStack() {
        super.onPopBackStack();
        if (customUrl != null && getView() != null) fleetwood_refreshAfterBundle();
    }
}
