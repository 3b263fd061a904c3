/*
 * A TextView that fills itself with the FAQ string resource when constructed; this class never
 * changes the text afterwards.
 */
package mcpe.minecraft.fleetwood.fleetwoodviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import mcpe.minecraft.fleetwood.R;

/**
 * Help panel with the frequently asked questions.
 */
public class FleetwoodFAQView extends TextView {

    public FleetwoodFAQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.fleetwood_help_faq_text);
    }
}
