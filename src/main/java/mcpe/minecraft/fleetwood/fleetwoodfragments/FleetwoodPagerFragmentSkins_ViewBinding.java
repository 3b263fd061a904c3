/*
 * Adds the banner view to the base pager binding. The parent binds first, then banner_view is
 * found as a FleetwoodBannerView. unbind clears bannerView before calling the parent's unbind, and
 * throws IllegalStateException if it is called a second time.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.view.View;

import butterknife.internal.Utils;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodBannerView;

public class FleetwoodPagerFragmentSkins_ViewBinding extends FleetwoodBasePagerFragment_ViewBinding {
  private FleetwoodPagerFragmentSkins target;

  public FleetwoodPagerFragmentSkins_ViewBinding(FleetwoodPagerFragmentSkins target, View source) {
    super(target, source);

    this.target = target;

    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", FleetwoodBannerView.class);
  }

  @Override
  public void unbind() {
    FleetwoodPagerFragmentSkins target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView = null;

    super.unbind();
  }
}
