/*
 * Finds the toolbar and the recycler by id in the activity's decor view, or in a given root, and
 * stores them in the activity's fields; unbind sets those fields back to null. ButterKnife's
 * findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package mcpe.minecraft.fleetwood;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FleetwoodDeletingMapsActivity_ViewBinding implements Unbinder {
  private FleetwoodDeletingMapsActivity target;

  public FleetwoodDeletingMapsActivity_ViewBinding(FleetwoodDeletingMapsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FleetwoodDeletingMapsActivity_ViewBinding(FleetwoodDeletingMapsActivity target,
      View source) {
    this.target = target;

    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_maps_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FleetwoodDeletingMapsActivity target = this.target;
    // A second call to unbind throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.recyclerView = null;
  }
}
