/*
 * Inflates a title and a count into this LinearLayout and exposes a setter for each; the count
 * shows 0 until a caller sets it.
 */
package mcpe.minecraft.fleetwood.fleetwoodviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import mcpe.minecraft.fleetwood.R;

/**
 * One row of the "my content" list: a title and the number of installed items.
 */
public class FleetwoodMapsCountView extends LinearLayout {
    private final TextView titleView;
    private final TextView countView;

    public FleetwoodMapsCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fleetwood_view_maps_count, this, true);
        titleView = findViewById(R.id.txt_count_title);
        countView = findViewById(R.id.txt_count);
        setCount(0);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public void setCount(int count) {
        // Converted to text first, because passing the int straight to setText would be read as a
        // resource id.
        countView.setText(String.valueOf(count));
    }
}
