/*
 * Shows a help screen with four buttons that act as tabs, each paired with one panel. Selecting a
 * button first deselects all four and hides all four panels, then marks that button and shows its
 * panel. onCreate binds the views, registers this activity as the video starter for the map and
 * addon panels, and opens on the map tab. Those panels call showVideo, which launches YouTube's
 * standalone player with the configured API key.
 */
package mcpe.minecraft.fleetwood;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import mcpe.minecraft.fleetwood.fleetwoodinterfaces.FleetwoodYouTubeVideoStarter;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodFAQView;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodInstallAddonView;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodInstallMapView;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodPolicyLinkView;
import mcpe.minecraft.fleetwood.fleetwoodyoutube.FleetwoodYouTubeConfig;

public class FleetwoodHelpActivity extends YouTubeBaseActivity implements FleetwoodYouTubeVideoStarter {
    private static final String TAG = FleetwoodHelpActivity.class.getSimpleName();
    @BindView(R.id.fleetwood_btn_install_map)
    Button btnInstallMap;
    @BindView(R.id.fleetwood_btn_install_addon)
    Button btnInstallAddon;
    @BindView(R.id.btn_faq)
    Button btnFaq;
    @BindView(R.id.btn_fleetwood_link_policy)
    Button btnLinkPolicy;
    @BindView(R.id.view_install_map)
    FleetwoodInstallMapView viewInstallMap;
    @BindView(R.id.view_install_addon)
    FleetwoodInstallAddonView viewInstallAddon;
    @BindView(R.id.view_faq)
    FleetwoodFAQView viewFaq;
    @BindView(R.id.view_fleetwood_link_policy)
    FleetwoodPolicyLinkView viewLinkPolicy;

    /**
     * Clicking the button that is already selected returns early, so its panel is neither hidden
     * nor shown again.
     */
    private void fleetwood_selectButton(Button selectButton, View selectView) {
        if (selectButton.isSelected()) return;
        fleetwood_unSelectAll();
        selectButton.setSelected(true);
        selectView.setVisibility(View.VISIBLE);
    }

    private void fleetwood_unSelectAll() {
        fleetwood_unSelectAllButtons();
        hideAllViews();
    }

    @OnClick(R.id.fleetwood_btn_install_map)
    void onMap() {
        fleetwood_selectButton(btnInstallMap, viewInstallMap);
    }

    @OnClick(R.id.fleetwood_btn_install_addon)
    void onAddon() {
        fleetwood_selectButton(btnInstallAddon, viewInstallAddon);
    }

    @OnClick(R.id.btn_faq)
    void onFaq() {
        fleetwood_selectButton(btnFaq, viewFaq);
    }

    @OnClick(R.id.btn_fleetwood_link_policy)
    void onLinkPolicy() {
        fleetwood_selectButton(btnLinkPolicy, viewLinkPolicy);
    }

    private void fleetwood_unSelectAllButtons() {
        btnInstallAddon.setSelected(false);
        btnInstallMap.setSelected(false);
        btnFaq.setSelected(false);
        btnLinkPolicy.setSelected(false);
    }

    private void hideAllViews() {
        viewInstallAddon.setVisibility(View.GONE);
        viewInstallMap.setVisibility(View.GONE);
        viewFaq.setVisibility(View.GONE);
        viewLinkPolicy.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleetwood_activity_help);
        ButterKnife.bind(this);
        fleetwood_initViews();
        // Because fleetwood_selectButton hides all four panels first, only the map panel is
        // visible after this call, provided no button starts out selected.
        fleetwood_selectButton(btnInstallMap, viewInstallMap);
    }

    /**
     * Only the map and addon panels get a video starter; the FAQ and policy panels are given none.
     */
    private void fleetwood_initViews() {
        viewInstallMap.fleetwood_setYouTubeVideoStarter(this);
        viewInstallAddon.fleetwood_setYouTubeVideoStarter(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "ONSTART");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

    }

    /**
     * Starts the player as a separate activity from the intent built by YouTubeStandalonePlayer.
     */
    @Override
    public void showVideo(String videoId) {
        startActivity(YouTubeStandalonePlayer.createVideoIntent(this, FleetwoodYouTubeConfig.API_KEY, videoId));
    }
}
