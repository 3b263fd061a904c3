/*
 * Adds the banner view to the base pager binding. The constructor lets the parent bind its views
 * first, then finds banner_view as a FleetwoodBannerView. unbind clears bannerView before handing
 * over to the parent, and throws IllegalStateException if it is called a second time.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.view.View;

import butterknife.internal.Utils;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodBannerView;

public class FleetwoodPagerFragmentMaps_ViewBinding extends FleetwoodBasePagerFragment_ViewBinding {
  private FleetwoodPagerFragmentMaps target;

  public FleetwoodPagerFragmentMaps_ViewBinding(FleetwoodPagerFragmentMaps target, View source) {
    super(target, source);

    this.target = target;

    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", FleetwoodBannerView.class);
  }

  @Override
  public void unbind() {
    FleetwoodPagerFragmentMaps target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView = null;

    super.unbind();
  }
}
