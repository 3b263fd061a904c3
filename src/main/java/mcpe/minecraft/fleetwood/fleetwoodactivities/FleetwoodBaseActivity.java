package mcpe.minecraft.fleetwood.fleetwoodactivities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the app's own activities; it adds nothing to AppCompatActivity.
 */
public class FleetwoodBaseActivity extends AppCompatActivity {
}
