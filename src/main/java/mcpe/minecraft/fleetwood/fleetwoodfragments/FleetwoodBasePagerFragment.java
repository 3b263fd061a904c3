/*
 * Builds a tabbed pager whose pages are created only when the ViewPager asks for them.
 * onCreateView inflates getViewId, binds the views, takes the tab types from updateCategories and
 * wires a FragmentPagerAdapter whose item, count and title all read that one array, then calls
 * afterCreateView. The navigation activity injects the map and category listeners through
 * fleetwood_setListeners, for subclasses to hand on to their tab fragments.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodSlidingTabLayout;

/**
 * A tab strip over a ViewPager. Subclasses list their tabs in updateCategories and build each
 * tab's fragment in createFragment.
 */
public abstract class FleetwoodBasePagerFragment extends FleetwoodBaseFragment {

    /**
     * Each constant carries the string resource of its tab title, which getPageTitle reads.
     */
    public enum FragmentTypes {
        ALL(R.string.fleetwood_pager_all),
        CATEGORIES(R.string.fleetwood_pager_categories),
        TOP_10(R.string.fleetwood_pager_top_10),
        RUSSIAN(R.string.fleetwood_pager_russian),
        EXCLUSIVE(R.string.fleetwood_pager_exclusive),
        UI_ADDONS(R.string.fleetwood_pager_ui_addons),
        SHADERS(R.string.fleetwood_pager_shaders),
        PACKS(R.string.fleetwood_pager_packs);

        private final int titleResId;

        FragmentTypes(int titleResId) {
            this.titleResId = titleResId;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }

    @BindView(R.id.sliding_tabs)
    FleetwoodSlidingTabLayout slidingTabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Package-private and set by the activity. In a pager the system re-created, it stays null
     * until fleetwood_setListeners runs again, which onCreate does on restore.
     */
    FleetwoodBaseFragmentMapList.NavigationListener mapSelectListener;
    FleetwoodFragmentCategories.CategoriesSelectListener categoriesSelectListener;

    public abstract FleetwoodBaseFragment createFragment(FragmentTypes type);

    protected abstract FragmentTypes[] updateCategories();

    protected abstract void afterCreateView();

    /**
     * A subclass may return another layout, but it must still contain sliding_tabs and viewpager,
     * or binding fails.
     */
    protected int getViewId() {
        return R.layout.fleetwood_fragment_pager;
    }

    public void fleetwood_setListeners(FleetwoodBaseFragmentMapList.NavigationListener mapSelectListener,
                                       FleetwoodFragmentCategories.CategoriesSelectListener categoriesSelectListener) {
        this.mapSelectListener = mapSelectListener;
        this.categoriesSelectListener = categoriesSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewId(), container, false);
        // Bound first: updateCategories may already use the tab strip.
        ButterKnife.bind(this, view);

        // The array is captured by the adapter, so the tab list is fixed for the life of this
        // view.
        final FragmentTypes[] types = updateCategories();
        // getItem runs only when the child FragmentManager holds no fragment for that position, so
        // restored tab fragments are reused rather than rebuilt by createFragment. Only the
        // visible tab is resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return createFragment(types[position]);
            }

            @Override
            public int getCount() {
                return types.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(types[position].getTitleResId());
            }
        });
        // The strip reads its titles from the adapter, so this call must follow setAdapter.
        slidingTabLayout.setViewPager(viewPager);

        // Runs last, when the strip and the pager are both ready.
        afterCreateView();
        return view;
    }
}
