/*
 * Shows the distinct categories of one download type in a list and reports a tapped category.
 * onCreateView builds the adapter, reads the type from the arguments and then subscribes. Each
 * list that mapsProvider emits for that type is reduced to its categories and then, on the main
 * thread, replaces the adapter's contents. The subscription is disposed in onDestroyView and
 * before each new one starts. A tap goes to the listener given to newInstance or, failing that, to
 * containerActivity.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodCommonHelper;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;

/**
 * The distinct categories of one download type; a tap hands the category to the listener.
 */
public class FleetwoodFragmentCategories extends FleetwoodBaseFragmentMapList {

    /**
     * Argument key under which newInstance stores the type and fleetwood_parseBundle reads it
     * back.
     */
    private static final String BUNDLE_TYPE = "type";

    private FleetwoodEnums.DownloadFileType type;
    /**
     * Package-private and set right after construction by newInstance; null when the fragment was
     * built any other way.
     */
    CategoriesSelectListener categoriesSelectListener;
    private ArrayAdapter<String> adapter;
    /**
     * Kept so the next refresh and onDestroyView can end the running subscription.
     */
    private Disposable categoriesDisposable;

    public interface CategoriesSelectListener {
        void onCategorySelected(FleetwoodEnums.DownloadFileType type, String category);
    }

    public static FleetwoodFragmentCategories newInstance(FleetwoodEnums.DownloadFileType type, CategoriesSelectListener categoriesSelectListener) {
        FleetwoodFragmentCategories fragment = new FleetwoodFragmentCategories();
        Bundle bundle = new Bundle();
        // The type goes into the arguments so it is there again when the fragment is re-created;
        // the listener can't, and lives only in a field.
        bundle.putSerializable(BUNDLE_TYPE, type);
        fragment.setArguments(bundle);
        fragment.categoriesSelectListener = categoriesSelectListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fleetwood_fragment_categories, container, false);
        // The adapter must exist before the refresh, because the subscriber writes into it.
        adapter = new ArrayAdapter<>(requireContext(), R.layout.fleetwood_list_item_category);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onCategoryClicked(adapter.getItem(position)));
        // Parsing must come first: the refresh reads type, which is null until then.
        fleetwood_parseBundle(getArguments());
        fleetwood_refreshAfterBundle();
        return listView;
    }

    @Override
    public void onDestroyView() {
        // Disposed before the view goes, so no later emission fills an adapter whose list is gone.
        FleetwoodCommonHelper.fleetwood_unsubscribeDisposable(categoriesDisposable);
        super.onDestroyView();
    }

    @Override
    protected void fleetwood_parseBundle(Bundle bundle) {
        super.fleetwood_parseBundle(bundle);
        // getSerializable gives null when the key is absent, and the type is then null.
        type = (FleetwoodEnums.DownloadFileType) bundle.getSerializable(BUNDLE_TYPE);
    }

    @Override
    protected void fleetwood_refreshAfterBundle() {
        FleetwoodCommonHelper.fleetwood_unsubscribeDisposable(categoriesDisposable);
        // The category mapping runs on the thread the provider emits on; only the adapter update
        // moves to the main thread. An error is printed and ends the subscription, leaving the
        // last list shown.
        categoriesDisposable = mapsProvider.getMapsObservable(type)
                .map(FleetwoodFragmentCategories::fleetwood_getCategories)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    // Clearing first makes each emission replace the list rather than add to it.
                    adapter.clear();
                    adapter.addAll(categories);
                }, Throwable::printStackTrace);
    }

    /**
     * In the order they first appear; items without a category are left out.
     */
    static List<String> fleetwood_getCategories(List<FleetwoodMapModel> maps) {
        // LinkedHashSet drops repeats and keeps first-seen order: categories A, "", B, A give [A,
        // B].
        Set<String> categories = new LinkedHashSet<>();
        for (FleetwoodMapModel map : maps) {
            if (!map.getCategory().isEmpty()) categories.add(map.getCategory());
        }
        return new ArrayList<>(categories);
    }

    /**
     * When there is neither a listener nor a containerActivity, the tap does nothing.
     */
    private void onCategoryClicked(String category) {
        // A fragment re-created by the system has no listener of its own.
        if (categoriesSelectListener != null)
            categoriesSelectListener.onCategorySelected(type, category);
        else if (containerActivity != null)
            containerActivity.onCategorySelected(type, category);
    }
}
