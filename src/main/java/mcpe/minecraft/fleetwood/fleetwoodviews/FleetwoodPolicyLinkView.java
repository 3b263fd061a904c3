package mcpe.minecraft.fleetwood.fleetwoodviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

import mcpe.minecraft.fleetwood.R;

/**
 * Help panel with a link; a tap opens the privacy policy page in the browser.
 */
public class FleetwoodPolicyLinkView extends TextView {

    public FleetwoodPolicyLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.fleetwood_help_policy_link);
        setOnClickListener(view -> getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.fleetwood_url_policy)))));
    }
}
