/*
 * Wires the detail screen's views into FleetwoodFragmentDetails and undoes that wiring. The
 * constructor looks up each view by id in the inflated source, casts it and assigns it to the
 * target's field. The promotion and download buttons also get click listeners that call the
 * target's handlers. unbind clears those fields and listeners and may run only once per binding.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.material.chip.ChipGroup;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodImagesPager;

/**
 * Binds the detail screen's views to the fragment's fields and routes the promotion and download
 * buttons' clicks to their handlers.
 */
public class FleetwoodFragmentDetails_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; the binding keeps it until unbind.
   */
  private FleetwoodFragmentDetails target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View promotionView;
  private View downloadView;

  public FleetwoodFragmentDetails_ViewBinding(final FleetwoodFragmentDetails target, View source) {
    this.target = target;

    View view;
    // The text names the field in the error Butter Knife raises when the id is missing from the
    // layout or the view has another type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ObservableScrollView.class);
    target.button3dPreview = Utils.findRequiredViewAsType(source, R.id.btn_3d_preview, "field 'button3dPreview'", Button.class);
    // The view is found once and used both for the field and for the listener.
    view = Utils.findRequiredView(source, R.id.btn_promotion, "field 'buttonPromotion' and method 'onPromotion'");
    target.buttonPromotion = Utils.castView(view, R.id.btn_promotion, "field 'buttonPromotion'", Button.class);
    promotionView = view;
    // DebouncingOnClickListener ignores a further click that arrives before the next main-thread
    // frame, so a double tap runs onPromotion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPromotion();
      }
    });
    view = Utils.findRequiredView(source, R.id.details_button_download, "field 'buttonDownload' and method 'onDownloadButtonClicked'");
    target.buttonDownload = Utils.castView(view, R.id.details_button_download, "field 'buttonDownload'", Button.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadButtonClicked();
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.details_imageview, "field 'imageView'", FleetwoodImagesPager.class);
    target.textviewCategory = Utils.findRequiredViewAsType(source, R.id.details_textview_category, "field 'textviewCategory'", TextView.class);
    target.tagsGroup = Utils.findRequiredViewAsType(source, R.id.tags_group, "field 'tagsGroup'", ChipGroup.class);
    target.textviewDescription = Utils.findRequiredViewAsType(source, R.id.details_textview_description, "field 'textviewDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    FleetwoodFragmentDetails target = this.target;
    // A second unbind throws, because target is cleared to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment keeps no reference to these views.
    target.scrollView = null;
    target.button3dPreview = null;
    target.buttonPromotion = null;
    target.buttonDownload = null;
    target.imageView = null;
    target.textviewCategory = null;
    target.tagsGroup = null;
    target.textviewDescription = null;

    // Removing the listeners drops the references to the target that the anonymous listeners hold.
    promotionView.setOnClickListener(null);
    promotionView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
