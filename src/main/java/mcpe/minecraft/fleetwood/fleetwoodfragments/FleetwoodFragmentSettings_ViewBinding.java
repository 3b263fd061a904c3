/*
 * Connects FleetwoodFragmentSettings to its layout. The constructor finds the three count views,
 * casts them into the fragment's fields, and installs debouncing click listeners that call
 * onGoToMaps, onGoToTextures and onGoToSkins. Each view is also kept here so that unbind can
 * remove its listener. unbind clears the fragment's fields and the listeners; a second call throws
 * IllegalStateException.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodMapsCountView;

public class FleetwoodFragmentSettings_ViewBinding implements Unbinder {
  private FleetwoodFragmentSettings target;

  private View mapsView;
  private View addonsAndTexturesView;
  private View skinsView;

  public FleetwoodFragmentSettings_ViewBinding(final FleetwoodFragmentSettings target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, and
    // castView fails the same way if the view is not a FleetwoodMapsCountView.
    view = Utils.findRequiredView(source, R.id.count_view_maps, "field 'viewMaps' and method 'onGoToMaps'");
    target.viewMaps = Utils.castView(view, R.id.count_view_maps, "field 'viewMaps'", FleetwoodMapsCountView.class);
    mapsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToMaps();
      }
    });
    view = Utils.findRequiredView(source, R.id.count_view_addons_and_textures, "field 'viewAddonsAndTextures' and method 'onGoToTextures'");
    target.viewAddonsAndTextures = Utils.castView(view, R.id.count_view_addons_and_textures, "field 'viewAddonsAndTextures'", FleetwoodMapsCountView.class);
    addonsAndTexturesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToTextures();
      }
    });
    view = Utils.findRequiredView(source, R.id.count_view_skins, "field 'viewSkins' and method 'onGoToSkins'");
    target.viewSkins = Utils.castView(view, R.id.count_view_skins, "field 'viewSkins'", FleetwoodMapsCountView.class);
    skinsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToSkins();
      }
    });
  }

  @Override
  public void unbind() {
    FleetwoodFragmentSettings target = this.target;
    // Setting target to null first marks the binding as spent, so a repeat call stops here before
    // it touches views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewMaps = null;
    target.viewAddonsAndTextures = null;
    target.viewSkins = null;

    mapsView.setOnClickListener(null);
    mapsView = null;
    addonsAndTexturesView.setOnClickListener(null);
    addonsAndTexturesView = null;
    skinsView.setOnClickListener(null);
    skinsView = null;
  }
}
