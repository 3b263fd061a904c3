/*
 * Connects the open and cancel buttons of the dialog activity to its onOpenApp and onCancel
 * methods, and unbind detaches both listeners.
 */
package mcpe.minecraft.fleetwood;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FleetwoodOpenAppDialogActivity_ViewBinding implements Unbinder {
  private FleetwoodOpenAppDialogActivity target;

  private View btnOpenAppView;

  private View btnCancelView;

  public FleetwoodOpenAppDialogActivity_ViewBinding(FleetwoodOpenAppDialogActivity target) {
    // The decor view is the root here, so this constructor works only after setContentView, as in
    // the activity's onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public FleetwoodOpenAppDialogActivity_ViewBinding(final FleetwoodOpenAppDialogActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the text names the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.btn_open_app, "method 'onOpenApp'");
    btnOpenAppView = view;
    // DebouncingOnClickListener drops a repeated click that arrives in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnOpenAppView.setOnClickListener(null);
    btnOpenAppView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
