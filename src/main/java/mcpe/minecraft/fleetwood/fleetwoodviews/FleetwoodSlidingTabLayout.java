/*
 * Builds a row of text tabs from a ViewPager's adapter and keeps the selected tab, the scroll
 * position and a banner holder in step with the pager. setViewPager must be called after the pager
 * has its adapter; it creates one TextView per page, links taps to setCurrentItem and registers a
 * page-change listener. Every selection, whether from a tap, a swipe or the initial sync, runs
 * fleetwood_selectTab, which marks the chosen tab, scrolls it into view and then shows the banner
 * on page 0 and hides it on any other page.
 */
package mcpe.minecraft.fleetwood.fleetwoodviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodinterfaces.FleetwoodBannerHolder;

/**
 * One title per page of a ViewPager; a tap selects the page. The banner holder gets its banner on
 * the first page only.
 */
public class FleetwoodSlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private FleetwoodBannerHolder bannerHolder;

    public FleetwoodSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets evenly distributed tabs fill the whole width.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Read when setViewPager builds the tabs.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Clears the tabs of an earlier call so they are not duplicated.
        tabStrip.removeAllViews();

        // The adapter must already be set, since getCount is called on it directly.
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = getResources().getDimensionPixelSize(R.dimen.fleetwood_tab_padding);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // A color state list, so the text color follows the selected state that
            // fleetwood_selectTab sets.
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.fleetwood_tab_text));
            // Copied to a final local so each click lambda captures its own index.
            final int position = i;
            tab.setOnClickListener(view -> viewPager.setCurrentItem(position));

            // Even distribution uses width 0 with weight 1, so every tab gets an equal share of
            // the strip; otherwise each tab is as wide as its text plus padding.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabStrip.addView(tab, params);
        }

        // Keeps tabs and banner in step when the page changes by swipe or by a tab's
        // setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fleetwood_selectTab(position);
            }
        });
        // Syncs with the page that is already current, for which no onPageSelected call arrives.
        fleetwood_selectTab(viewPager.getCurrentItem());
    }

    public void fleetwood_setBannerHolder(FleetwoodBannerHolder bannerHolder) {
        this.bannerHolder = bannerHolder;
        // Applies the rule at once; before setViewPager, page 0 is assumed, so the banner is
        // shown.
        fleetwood_updateBanner(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void fleetwood_selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        View tab = tabStrip.getChildAt(position);
        // getChildAt returns null for a position without a tab, so nothing is scrolled then.
        if (tab != null) smoothScrollTo(tab.getLeft(), 0);
        fleetwood_updateBanner(position);
    }

    private void fleetwood_updateBanner(int position) {
        if (bannerHolder == null) return;

        // Example: selecting tab 2 hides the holder's banner, and returning to tab 0 shows it
        // again.
        if (position == 0)
            bannerHolder.fleetwood_showBanner();
        else
            bannerHolder.fleetwood_hideBanner();
    }
}
