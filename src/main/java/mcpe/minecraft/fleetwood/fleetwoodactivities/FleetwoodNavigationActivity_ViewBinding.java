/*
 * Fills the bottom bar and toolbar fields of the navigation activity from its layout, and nulls
 * those fields on unbind.
 */
package mcpe.minecraft.fleetwood.fleetwoodactivities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import mcpe.minecraft.fleetwood.R;

public class FleetwoodNavigationActivity_ViewBinding implements Unbinder {
  private FleetwoodNavigationActivity target;

  public FleetwoodNavigationActivity_ViewBinding(FleetwoodNavigationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FleetwoodNavigationActivity_ViewBinding(FleetwoodNavigationActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the given class, so a layout change fails
    // at bind time.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'tabLayout'", BottomNavigationBar.class);
    target.mToolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbarView'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the activity reachable after this.target is cleared, so its fields can
    // still be nulled.
    FleetwoodNavigationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.mToolbarView = null;
  }
}
