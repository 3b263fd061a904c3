/*
 * Connects FleetwoodHelpActivity to its layout. Each of the four buttons is looked up, cast to
 * Button, stored in its activity field, and given a click listener that calls the matching
 * @OnClick method. Each button is also kept in a field of this class, so unbind can remove the
 * listeners after it has cleared the activity's fields. The four panels are looked up with a type
 * check.
 */
package mcpe.minecraft.fleetwood;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodFAQView;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodInstallAddonView;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodInstallMapView;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodPolicyLinkView;

public class FleetwoodHelpActivity_ViewBinding implements Unbinder {
  private FleetwoodHelpActivity target;

  private View installMapButtonView;
  private View installAddonButtonView;
  private View faqButtonView;
  private View linkPolicyButtonView;

  public FleetwoodHelpActivity_ViewBinding(FleetwoodHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FleetwoodHelpActivity_ViewBinding(final FleetwoodHelpActivity target, View source) {
    this.target = target;

    View view;
    // If the id is not found, ButterKnife throws and the message names both the field and the
    // method that needed the view.
    view = Utils.findRequiredView(source, R.id.fleetwood_btn_install_map, "field 'btnInstallMap' and method 'onMap'");
    target.btnInstallMap = Utils.castView(view, R.id.fleetwood_btn_install_map, "field 'btnInstallMap'", Button.class);
    installMapButtonView = view;
    // DebouncingOnClickListener is ButterKnife's click filter, which drops rapid repeat clicks
    // shared across bound views before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMap();
      }
    });
    view = Utils.findRequiredView(source, R.id.fleetwood_btn_install_addon, "field 'btnInstallAddon' and method 'onAddon'");
    target.btnInstallAddon = Utils.castView(view, R.id.fleetwood_btn_install_addon, "field 'btnInstallAddon'", Button.class);
    installAddonButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddon();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_faq, "field 'btnFaq' and method 'onFaq'");
    target.btnFaq = Utils.castView(view, R.id.btn_faq, "field 'btnFaq'", Button.class);
    faqButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFaq();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fleetwood_link_policy, "field 'btnLinkPolicy' and method 'onLinkPolicy'");
    target.btnLinkPolicy = Utils.castView(view, R.id.btn_fleetwood_link_policy, "field 'btnLinkPolicy'", Button.class);
    linkPolicyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLinkPolicy();
      }
    });

    // Each panel must be present and of its exact custom type, or binding throws.
    target.viewInstallMap = Utils.findRequiredViewAsType(source, R.id.view_install_map, "field 'viewInstallMap'", FleetwoodInstallMapView.class);
    target.viewInstallAddon = Utils.findRequiredViewAsType(source, R.id.view_install_addon, "field 'viewInstallAddon'", FleetwoodInstallAddonView.class);
    target.viewFaq = Utils.findRequiredViewAsType(source, R.id.view_faq, "field 'viewFaq'", FleetwoodFAQView.class);
    target.viewLinkPolicy = Utils.findRequiredViewAsType(source, R.id.view_fleetwood_link_policy, "field 'viewLinkPolicy'", FleetwoodPolicyLinkView.class);
  }

  /**
   * After the first call, target is null, so a second call throws.
   */
  @Override
  public void unbind() {
    FleetwoodHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnInstallMap = null;
    target.btnInstallAddon = null;
    target.btnFaq = null;
    target.btnLinkPolicy = null;
    target.viewInstallMap = null;
    target.viewInstallAddon = null;
    target.viewFaq = null;
    target.viewLinkPolicy = null;

    // The activity's button fields are already null at this point, so the listeners are removed
    // through the references kept here; after that, a click can no longer reach the activity.
    installMapButtonView.setOnClickListener(null);
    installMapButtonView = null;
    installAddonButtonView.setOnClickListener(null);
    installAddonButtonView = null;
    faqButtonView.setOnClickListener(null);
    faqButtonView = null;
    linkPolicyButtonView.setOnClickListener(null);
    linkPolicyButtonView = null;
  }
}
