/*
 * Inflates the shared install-help layout into this vertical LinearLayout, sets its text to the
 * map instructions and wires the watch-video button. A click passes the map video id string
 * resource to the starter set through fleetwood_setYouTubeVideoStarter; until one is set, taps do
 * nothing.
 */
package mcpe.minecraft.fleetwood.fleetwoodviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodinterfaces.FleetwoodYouTubeVideoStarter;

/**
 * Help panel: how to install a map, with a button that plays the how-to video.
 */
public class FleetwoodInstallMapView extends LinearLayout {
    private FleetwoodYouTubeVideoStarter videoStarter;

    public FleetwoodInstallMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true makes this view the parent, so the findViewById calls below find the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.fleetwood_view_install_help, this, true);
        ((TextView) findViewById(R.id.txt_install_help)).setText(R.string.fleetwood_help_install_map_text);
        findViewById(R.id.btn_watch_video).setOnClickListener(view -> {
            if (videoStarter != null)
                videoStarter.showVideo(getContext().getString(R.string.fleetwood_video_id_install_map));
        });
    }

    public void fleetwood_setYouTubeVideoStarter(FleetwoodYouTubeVideoStarter videoStarter) {
        this.videoStarter = videoStarter;
    }
}
