package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodactivities.FleetwoodNavigationActivity;
import mcpe.minecraft.fleetwood.fleetwoodsingletons.FleetwoodMapsProvider;

/**
 * Parent of every fragment the navigation activity hosts. The activity hands a reused fragment a
 * new bundle through fleetwood_showBundle and tells it through fleetwood_popBackStack that it is
 * on top again.
 */
public abstract class FleetwoodBaseFragment extends Fragment {

    protected FleetwoodMapsProvider mapsProvider;
    protected FleetwoodNavigationActivity containerActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FleetwoodNavigationActivity)
            containerActivity = (FleetwoodNavigationActivity) context;
        // Fragments the system re-creates (pager tabs too) get the shared provider here.
        if (mapsProvider == null)
            mapsProvider = FleetwoodMapsProvider.instance(requireActivity().getApplication());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        containerActivity = null;
    }

    public void fleetwood_setMapsProvider(FleetwoodMapsProvider mapsProvider) {
        this.mapsProvider = mapsProvider;
    }

    /**
     * Reads the fragment's arguments; bundle may be null.
     */
    protected void fleetwood_parseBundle(Bundle bundle) {

    }

    /**
     * Shows what fleetwood_parseBundle read. Called only while the view exists.
     */
    protected void fleetwood_refreshAfterBundle() {

    }

    /**
     * Called when the fragment is on top again after the one above it was closed.
     */
    protected void onPopBackStack() {

    }

    public void fleetwood_onActivityResult(int requestCode, int resultCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fleetwood_onActivityResult(requestCode, resultCode);
    }

    public void fleetwood_showBundle(Bundle bundle) {
        setArguments(bundle);
        fleetwood_parseBundle(bundle);
        if (getView() != null) fleetwood_refreshAfterBundle();
    }

    public void fleetwood_popBackStack() {
        onPopBackStack();
    }

    protected boolean isRussian() {
        return getString(R.string.locale).equals("Ru");
    }
}
