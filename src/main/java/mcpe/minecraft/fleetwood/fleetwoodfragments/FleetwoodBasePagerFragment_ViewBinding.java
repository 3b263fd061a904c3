/*
 * Looks up the pager fragment's tab strip and ViewPager in the inflated view and assigns them to
 * its fields, and unbind sets both back to null.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodSlidingTabLayout;

/**
 * Fills the pager's tab strip and ViewPager fields; subclass bindings add their own views.
 */
public class FleetwoodBasePagerFragment_ViewBinding implements Unbinder {
  private FleetwoodBasePagerFragment target;

  public FleetwoodBasePagerFragment_ViewBinding(FleetwoodBasePagerFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is missing or the view is of another class.
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'slidingTabLayout'", FleetwoodSlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FleetwoodBasePagerFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slidingTabLayout = null;
    target.viewPager = null;
  }
}
