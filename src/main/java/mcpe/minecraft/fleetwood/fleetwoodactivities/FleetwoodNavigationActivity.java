/*
 * Hosts every screen of the app in one container and moves between them by hiding and showing
 * fragments found by their tags, not by replacing them. addFragment creates a fragment only when
 * no fragment with its tag is in the container, then appends its constant to
 * fragmentsTagsBackStack. onBackPressed pops that list and removes a fragment once its constant is
 * no longer listed. The list is saved with the instance state, so the order survives re-creation.
 * Tabs, menu actions and map, category and banner taps all go through the abstract
 * addFragmentSingleTop, and unlock shows an Appodeal interstitial before an item is unlocked.
 */
package mcpe.minecraft.fleetwood.fleetwoodactivities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appodeal.ads.Appodeal;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import java.util.ArrayList;
import java.util.Arrays;

import mcpe.minecraft.fleetwood.FleetwoodHelpActivity;
import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodBannerModel;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodBaseFragment;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodBaseFragmentMapList;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodBasePagerFragment;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodFragmentCategories;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodFragmentDetails;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodFragmentFilteredMaps;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodFragmentSearch;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodFragmentSettings;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodPagerFragmentAddons;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodPagerFragmentMaps;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodPagerFragmentSkins;
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodPagerFragmentTextures;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;
import mcpe.minecraft.fleetwood.fleetwoodsingletons.FleetwoodMapsProvider;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodBannerView;

/**
 * Main screen: toolbar, one fragment container and the bottom bar. Every hosted fragment is kept
 * in the container under its ContainerFragment tag and shown or hidden; fragmentsTagsBackStack
 * holds the order in which the user opened them, the visible one last.
 */
public abstract class FleetwoodNavigationActivity extends AppCompatActivity implements FleetwoodBaseFragmentMapList.NavigationListener,
        FleetwoodFragmentCategories.CategoriesSelectListener, FleetwoodBannerView.BannerListener, BottomNavigationBar.OnTabSelectedListener {

    public static boolean comingFromSplashScreen = false;

    /**
     * Bundle key shared by onSaveInstanceState, which writes the list, and onCreate, which reads
     * it back; both sides must use the same key.
     */
    private static final String KEY_BACK_STACK = "fragmentsTagsBackStack";

    /**
     * Filled by ButterKnife.bind in onCreate and null before that, so fleetwood_initBottomBar must
     * run after the bind.
     */
    @BindView(R.id.bottom_bar)
    BottomNavigationBar tabLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbarView;

    /**
     * The same constant can appear more than once, e.g. [MAPS_PAGER, DETAILS, MAPS_PAGER] after
     * the maps tab is tapped over a details screen. onBackPressed never pops the last entry, and
     * the restore path in onCreate reads that last entry.
     */
    protected ArrayList<ContainerFragment> fragmentsTagsBackStack = new ArrayList<>();
    /**
     * Fetched in onCreate before any fragment is added or restored, because
     * fleetwood_setupFragment hands this same instance to every fragment.
     */
    protected FleetwoodMapsProvider mapsProvider;

    /**
     * One constant per hosted fragment. MAPS_LIST is the list of one category or of one banner.
     */
    public enum ContainerFragment {
        MAPS_PAGER("maps_pager"),
        ADDONS_PAGER("addons_pager"),
        TEXTURES_PAGER("textures_pager"),
        SKINS_PAGER("skins_pager"),
        SETTINGS("settings"),
        FRAGMENT_SEARCH("search"),
        DETAILS("details"),
        MAPS_LIST("maps_list");

        /**
         * The FragmentManager tag. It must be unique across constants, because addFragment,
         * onBackPressed and fleetwood_hideFragments all find fragments by it.
         */
        private final String tag;

        ContainerFragment(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * The bottom bar tabs, in their order.
     */
    private static final ContainerFragment[] BOTTOM_TABS = {ContainerFragment.MAPS_PAGER, ContainerFragment.ADDONS_PAGER,
            ContainerFragment.TEXTURES_PAGER, ContainerFragment.SKINS_PAGER, ContainerFragment.SETTINGS};

    /**
     * Called from the filter menu action; subclasses supply the dialog.
     */
    protected abstract void openFilterDialog();

    protected abstract void initFilterSubscription();

    /**
     * Tab taps, the search action and map, category and banner selections all navigate through
     * this method, not through addFragment directly.
     */
    protected abstract void addFragmentSingleTop(ContainerFragment containerFragment, Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleetwood_activity_navigation);
        // The bind must come before setSupportActionBar and fleetwood_initBottomBar, which use the
        // bound toolbar and bar.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbarView);
        mapsProvider = FleetwoodMapsProvider.instance(getApplication());
        fleetwood_initBottomBar();

        // On a first start the maps pager becomes the root entry of the stack. On a restore the
        // FragmentManager has already re-created the tagged fragments, so nothing is added here.
        if (savedInstanceState == null) {
            addFragment(ContainerFragment.MAPS_PAGER, null);
        } else {
            // The fragments come back from the saved state without their provider and listeners.
            fragmentsTagsBackStack = (ArrayList<ContainerFragment>) savedInstanceState.getSerializable(KEY_BACK_STACK);
            // getFragments lists only the fragments this manager holds directly, so pager tabs
            // (child fragments) are skipped here; they get the provider in
            // FleetwoodBaseFragment.onAttach.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FleetwoodBaseFragment)
                    fleetwood_setupFragment((FleetwoodBaseFragment) fragment);
            }
            // Moves the bar to the tab of the visible fragment. For DETAILS, MAPS_LIST or
            // FRAGMENT_SEARCH no tab matches, and the bar keeps the tab it shows.
            fleetwood_selectBottomTab(fragmentsTagsBackStack.get(fragmentsTagsBackStack.size() - 1));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ArrayList and the enum constants are both Serializable, so the list goes into the
        // bundle as it is.
        outState.putSerializable(KEY_BACK_STACK, fragmentsTagsBackStack);
    }

    private void fleetwood_initBottomBar() {
        // The item order must match BOTTOM_TABS, since onTabSelected uses the position directly as
        // an index: five items, five constants.
        tabLayout.addItem(new BottomNavigationItem(R.drawable.fleetwood_ic_tab_maps, R.string.fleetwood_tab_maps))
                .addItem(new BottomNavigationItem(R.drawable.fleetwood_ic_tab_addons, R.string.fleetwood_tab_addons))
                .addItem(new BottomNavigationItem(R.drawable.fleetwood_ic_tab_textures, R.string.fleetwood_tab_textures))
                .addItem(new BottomNavigationItem(R.drawable.fleetwood_ic_tab_skins, R.string.fleetwood_tab_skins))
                .addItem(new BottomNavigationItem(R.drawable.fleetwood_ic_tab_my_content, R.string.fleetwood_tab_my_content))
                .setFirstSelectedPosition(0)
                .initialise();
        tabLayout.setTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(int position) {
        // The position indexes BOTTOM_TABS; e.g. position 4 opens SETTINGS and position 0 opens
        // MAPS_PAGER.
        addFragmentSingleTop(BOTTOM_TABS[position], null);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    /**
     * Tapping the selected tab brings its pager back over a details, list or search screen.
     */
    @Override
    public void onTabReselected(int position) {
        addFragmentSingleTop(BOTTOM_TABS[position], null);
    }

    private void fleetwood_selectBottomTab(ContainerFragment containerFragment) {
        // indexOf gives -1 for the screens that are not tabs (DETAILS, MAPS_LIST,
        // FRAGMENT_SEARCH), so the selection is left unchanged for them.
        int position = Arrays.asList(BOTTOM_TABS).indexOf(containerFragment);
        // The false argument selects the tab without calling the listener; otherwise onTabSelected
        // would fire and push the same screen again.
        if (position >= 0) tabLayout.selectTab(position, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fleetwood_menu_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            addFragmentSingleTop(ContainerFragment.FRAGMENT_SEARCH, null);
            return true;
        } else if (id == R.id.action_filter) {
            openFilterDialog();
            return true;
        } else if (id == R.id.action_help) {
            startActivity(new Intent(this, FleetwoodHelpActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the fragment of containerFragment with the bundle and puts it on top of
     * fragmentsTagsBackStack. A fragment already in the container is reused and gets the bundle
     * again; otherwise it is created.
     */
    public void addFragment(ContainerFragment containerFragment, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The cast relies on every tagged fragment extending FleetwoodBaseFragment, which holds
        // for every class fleetwood_createFragment returns.
        FleetwoodBaseFragment fragment = (FleetwoodBaseFragment) fragmentManager.findFragmentByTag(containerFragment.getTag());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The hides go into the same transaction as the show or add, so the switch is applied in
        // one step.
        fleetwood_hideFragments(transaction, containerFragment);

        if (fragment == null) {
            fragment = fleetwood_createFragment(containerFragment);
            // Arguments and setup are applied before the transaction, so the fragment already has
            // its bundle and provider when its view is created.
            fragment.setArguments(bundle);
            fleetwood_setupFragment(fragment);
            transaction.add(R.id.fragment_container, fragment, containerFragment.getTag());
        } else {
            // A reused fragment reads the new bundle at once and refreshes only if its view
            // already exists.
            fragment.fleetwood_showBundle(bundle);
            transaction.show(fragment);
        }
        // Done at once, so a second tap finds the fragment by its tag.
        transaction.commitNow();

        // Appended even when the constant is already listed; e.g. opening DETAILS from a list
        // twice gives [MAPS_PAGER, MAPS_LIST, DETAILS, MAPS_LIST, DETAILS], and each back press
        // pops one entry.
        fragmentsTagsBackStack.add(containerFragment);
        fleetwood_selectBottomTab(containerFragment);
    }

    /**
     * Goes back to the fragment under the top of fragmentsTagsBackStack; with one left, leaves.
     */
    @Override
    public void onBackPressed() {
        // One entry means the root screen, so the default handling takes over and leaves the
        // screen.
        if (fragmentsTagsBackStack.size() <= 1) {
            super.onBackPressed();
            return;
        }

        // Worked example: [MAPS_PAGER, MAPS_LIST, DETAILS] pops DETAILS, shows MAPS_LIST and
        // removes the details fragment. [MAPS_PAGER, DETAILS, MAPS_PAGER, DETAILS] pops DETAILS
        // but keeps its fragment, because DETAILS is still listed.
        ContainerFragment top = fragmentsTagsBackStack.remove(fragmentsTagsBackStack.size() - 1);
        ContainerFragment previous = fragmentsTagsBackStack.get(fragmentsTagsBackStack.size() - 1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fleetwood_hideFragments(transaction, previous);

        // The closed fragment is dropped unless the user opened it earlier as well.
        Fragment topFragment = fragmentManager.findFragmentByTag(top.getTag());
        if (topFragment != null && !fragmentsTagsBackStack.contains(top))
            transaction.remove(topFragment);

        // previous is still in the list, so this code has not removed its fragment and it is
        // expected in the container.
        FleetwoodBaseFragment fragment = (FleetwoodBaseFragment) fragmentManager.findFragmentByTag(previous.getTag());
        // commitNow runs before fleetwood_popBackStack, so the fragment is already shown when it
        // reacts to being on top again.
        transaction.show(fragment).commitNow();
        fragment.fleetwood_popBackStack();
        fleetwood_selectBottomTab(previous);
    }

    private void fleetwood_hideFragments(FragmentTransaction transaction, ContainerFragment shown) {
        // Every constant is checked, not only the listed ones, so no tagged fragment except shown
        // stays visible.
        for (ContainerFragment containerFragment : ContainerFragment.values()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(containerFragment.getTag());
            if (fragment != null && containerFragment != shown) transaction.hide(fragment);
        }
    }

    private FleetwoodBaseFragment fleetwood_createFragment(ContainerFragment containerFragment) {
        // One fragment class per constant; MAPS_PAGER is served by the default branch.
        switch (containerFragment) {
            case ADDONS_PAGER:
                return new FleetwoodPagerFragmentAddons();
            case TEXTURES_PAGER:
                return new FleetwoodPagerFragmentTextures();
            case SKINS_PAGER:
                return new FleetwoodPagerFragmentSkins();
            case SETTINGS:
                return new FleetwoodFragmentSettings();
            case FRAGMENT_SEARCH:
                return new FleetwoodFragmentSearch();
            case DETAILS:
                return FleetwoodFragmentDetails.newInstance();
            case MAPS_LIST:
                return new FleetwoodFragmentFilteredMaps();
            default:
                return new FleetwoodPagerFragmentMaps();
        }
    }

    /**
     * Gives the fragment the maps provider; pagers also get this activity as their map, category
     * and (maps and skins) banner listener.
     */
    private void fleetwood_setupFragment(FleetwoodBaseFragment fragment) {
        fragment.fleetwood_setMapsProvider(mapsProvider);
        if (fragment instanceof FleetwoodBasePagerFragment)
            ((FleetwoodBasePagerFragment) fragment).fleetwood_setListeners(this, this);
        // Only the maps and skins pagers take a banner listener; the other pagers get only the map
        // and category listeners.
        if (fragment instanceof FleetwoodPagerFragmentMaps)
            ((FleetwoodPagerFragmentMaps) fragment).fleetwood_setBannerListener(this);
        else if (fragment instanceof FleetwoodPagerFragmentSkins)
            ((FleetwoodPagerFragmentSkins) fragment).fleetwood_setBannerListener(this);
    }

    @Override
    public void onMapSelect(FleetwoodMapModel map) {
        Bundle bundle = new Bundle();
        // The map travels as a Serializable entry under the key that FleetwoodFragmentDetails
        // reads.
        bundle.putSerializable(FleetwoodFragmentDetails.BUNDLE_MAP, map);
        addFragmentSingleTop(ContainerFragment.DETAILS, bundle);
    }

    @Override
    public void onCategorySelected(FleetwoodEnums.DownloadFileType type, String category) {
        addFragmentSingleTop(ContainerFragment.MAPS_LIST, FleetwoodFragmentFilteredMaps.buildCategoryBundle(type, category));
    }

    /**
     * An application banner opens its store page, a news banner the details of its map, a list
     * banner the items at its URL. Info banners do nothing.
     */
    @Override
    public void onBannerClicked(FleetwoodBannerModel banner) {
        FleetwoodBannerModel.BannerType type = banner.getBannerType();
        if (type.isApplication()) {
            // The banner's application id is formatted into the promotion URL string resource, and
            // the result is opened with ACTION_VIEW.
            Uri uri = Uri.parse(getString(R.string.fleetwood_url_promotion, banner.getApplicationId()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (type.isNews()) {
            // A news banner without a map does nothing.
            if (banner.getMap() != null) onMapSelect(banner.getMap());
        } else if (type.isList()) {
            addFragmentSingleTop(ContainerFragment.MAPS_LIST, FleetwoodFragmentFilteredMaps.buildCustomUrlBundle(banner.getListUrl(), banner.getMapType()));
        }
    }

    /**
     * A premium item is unlocked only after an interstitial was shown.
     */
    public void unlock(FleetwoodMapModel map) {
        // The unlock happens right after the call returns true, without waiting for the ad to
        // close; if no ad could be shown, only a toast appears.
        if (Appodeal.show(this, Appodeal.INTERSTITIAL))
            mapsProvider.unlockMap(map);
        else
            Toast.makeText(this, R.string.fleetwood_toast_no_ad, Toast.LENGTH_LONG).show();
    }
}
