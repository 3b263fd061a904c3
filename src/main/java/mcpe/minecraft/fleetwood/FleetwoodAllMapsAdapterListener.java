package mcpe.minecraft.fleetwood;

import android.view.View;

/**
 * Clicks on a map list row; position is the row's adapter position.
 */
public interface FleetwoodAllMapsAdapterListener {
    void onButtonClicked(View view, int position);

    void onCardClicked(View view, int position);
}
