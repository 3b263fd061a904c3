/*
 * A Scroller that stretches every timed scroll by a settable factor, so a pager using it animates
 * page changes more slowly than the duration it asks for.
 */
package mcpe.minecraft.fleetwood.fleetwoodpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FleetwoodScrollerCustomDuration extends Scroller {

  // Multiplier applied to every scroll duration
  private double mScrollFactor = 2.5D;

  public FleetwoodScrollerCustomDuration(Context context) {
    super(context);
  }

  public FleetwoodScrollerCustomDuration(Context context, Interpolator interpolator) {
    super(context, interpolator);
  }

  public FleetwoodScrollerCustomDuration(Context context, Interpolator interpolator,
      boolean flywheel) {
    super(context, interpolator, flywheel);
  }

  /**
   * Set the factor by which the duration will change
   */
  public void setScrollDurationFactor(double scrollFactor) {
    mScrollFactor = scrollFactor;
  }

  @Override public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    // The scaled duration is cut down to an int: a 250 ms request with the default factor of 2.5
    // runs for 625 ms.
    super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
  }
}
