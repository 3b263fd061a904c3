/*
 * Shows one download type's items as cards and keeps them current. The type comes from the
 * arguments, and one Rx subscription combines the provider's item stream with the version from the
 * shared filter view model, filters by that version and pushes each result to the adapter on the
 * main thread. A new bundle replaces the subscription, and the subscription is disposed with the
 * view. Card taps go to the listener from newInstance or else to the hosting activity, and
 * scrolling shows or hides the pager's banner through bannerHolder.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import mcpe.minecraft.fleetwood.FleetwoodAllMapsAdapterListener;
import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodadapters.FleetwoodCardsListAdapter;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodCommonHelper;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;
import mcpe.minecraft.fleetwood.view_models.ViewModelFiltering;

/**
 * Every item of one download type, limited to the game version chosen in the activity's filter.
 * A card tap opens the item; the button of a locked premium item unlocks it.
 */
public class FleetwoodFragmentAllMaps extends FleetwoodBaseFragmentMapList implements FleetwoodAllMapsAdapterListener {

    /**
     * Key shared by buildTypeBundle, which writes the type, and fleetwood_parseBundle, which reads
     * it.
     */
    static final String BUNDLE_TYPE = "type";

    protected FleetwoodEnums.DownloadFileType type;
    /**
     * Set only by newInstance and not saved with the arguments.
     */
    NavigationListener mapSelectListener;
    /**
     * The adapter lives with the fragment, not the view, so a new view shows the last list until
     * the new subscription emits.
     */
    private final FleetwoodCardsListAdapter adapter = new FleetwoodCardsListAdapter(new ArrayList<>(), this);
    private Disposable mapsDisposable;

    public static FleetwoodFragmentAllMaps newInstance(FleetwoodEnums.DownloadFileType type, NavigationListener mapSelectListener) {
        FleetwoodFragmentAllMaps fragment = new FleetwoodFragmentAllMaps();
        fragment.setArguments(buildTypeBundle(type));
        fragment.mapSelectListener = mapSelectListener;
        return fragment;
    }

    static Bundle buildTypeBundle(FleetwoodEnums.DownloadFileType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_TYPE, type);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fleetwood_fragment_maps_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(bannerScrollListener);
        // The subscription starts together with the view, and onDestroyView ends it.
        fleetwood_parseBundle(getArguments());
        fleetwood_refreshAfterBundle();
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // Ends the combined stream; the next onCreateView starts a new one.
        FleetwoodCommonHelper.fleetwood_unsubscribeDisposable(mapsDisposable);
        super.onDestroyView();
    }

    @Override
    protected void fleetwood_parseBundle(Bundle bundle) {
        super.fleetwood_parseBundle(bundle);
        // type drives getMapsObservable, so it must be set before fleetwood_refreshAfterBundle;
        // onCreateView and fleetwood_showBundle both keep that order.
        type = (FleetwoodEnums.DownloadFileType) bundle.getSerializable(BUNDLE_TYPE);
    }

    /**
     * Lists the items again, each time the items or the version filter change.
     */
    @Override
    protected void fleetwood_refreshAfterBundle() {
        // The old subscription is dropped first, so a repeated bundle never leaves two streams
        // feeding one adapter.
        FleetwoodCommonHelper.fleetwood_unsubscribeDisposable(mapsDisposable);
        // Scoped to the activity, so every list shares the one filter set in the activity's
        // dialog.
        ViewModelFiltering filterViewModel = new ViewModelProvider(requireActivity()).get(ViewModelFiltering.class);
        // combineLatest emits only after both sources have emitted once, then again whenever
        // either changes; e.g. picking a new version filters the last item list again without
        // reloading it.
        mapsDisposable = Observable.combineLatest(getMapsObservable(), filterViewModel.getFilterSubscription(),
                FleetwoodFragmentAllMaps::fleetwood_filterByVersion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::fleetwood_updateData, Throwable::printStackTrace);
    }

    /**
     * Protected so that a subclass can supply another item stream; by default the provider's
     * stream for type is used.
     */
    protected Observable<List<FleetwoodMapModel>> getMapsObservable() {
        return mapsProvider.getMapsObservable(type);
    }

    /**
     * An empty version (the first entry of the filter dialog) keeps every item.
     */
    static List<FleetwoodMapModel> fleetwood_filterByVersion(List<FleetwoodMapModel> maps, String version) {
        if (version.isEmpty()) return maps;

        // A new list is built, so the provider's list is never changed. With an empty version the
        // same list object is returned as it is.
        List<FleetwoodMapModel> filtered = new ArrayList<>();
        for (FleetwoodMapModel map : maps) {
            if (map.getVersionsList().contains(version)) filtered.add(map);
        }
        return filtered;
    }

    /**
     * The banner above the list is offered only while the list is at its top.
     */
    private final RecyclerView.OnScrollListener bannerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(-1) is true when the list can still move up. After a scroll down
            // it is true and the banner items go GONE; back at the first row it is false and they
            // become VISIBLE.
            if (bannerHolder != null)
                bannerHolder.updateItemsVisibility(recyclerView.canScrollVertically(-1) ? View.GONE : View.VISIBLE);
        }
    };

    private FleetwoodMapModel getMap(int position) {
        // The position can be RecyclerView.NO_POSITION.
        if (position < 0 || position >= adapter.mDataset.size()) return null;
        // Reads the adapter's current list, the one the rows were last bound from.
        return adapter.mDataset.get(position);
    }

    @Override
    public void onButtonClicked(View view, int position) {
        FleetwoodMapModel map = getMap(position);
        // containerActivity is null while the fragment is detached, so such a tap does nothing.
        if (map != null && containerActivity != null)
            containerActivity.unlock(map);
    }

    @Override
    public void onCardClicked(View view, int position) {
        FleetwoodMapModel map = getMap(position);
        if (map == null) return;

        // A list the activity opened itself, or one re-created by the system, has no listener of
        // its own.
        if (mapSelectListener != null)
            mapSelectListener.onMapSelect(map);
        else if (containerActivity != null)
            containerActivity.onMapSelect(map);
    }
}
