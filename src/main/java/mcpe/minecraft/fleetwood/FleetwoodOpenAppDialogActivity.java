/*
 * A confirmation screen for launching another app whose package id comes from the string resource
 * fleetwood_minecraft_id. On a fresh creation it may show an interstitial ad and a rating prompt.
 * Its two buttons are wired through the generated ViewBinding: one launches the other app, the
 * other only closes this screen. The ad counter is static, so it counts openings across every
 * instance in the process, not per screen. The rating prompt stops for good once the rating
 * listener stores the "app_rated" flag in the "rateprefs" preferences.
 */
package mcpe.minecraft.fleetwood;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.appodeal.ads.Appodeal;

public class FleetwoodOpenAppDialogActivity extends AppCompatActivity {

    //==================================================================================
    //                                  Members
    //==================================================================================

    private static int appodealCounter = 0;

    //==================================================================================
    //                                  Override Functions
    //==================================================================================


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleetwood_activity_open_app_dialog);
        ButterKnife.bind(this);

        // The ad check runs before the rating dialog is requested, so both can appear on the same
        // opening. A screen recreated after a rotation is no new opening, and the fragment
        // manager restores its rating dialog.
        if (savedInstanceState == null) {
            fleetwood_showInterstitial();
            showCustomRateMeDialog();
        }
    }

    /**
     * Shows a loaded interstitial on every second call.
     */
    public void fleetwood_showInterstitial() {
        // The counter rises on every call, loaded or not, so calls 1, 2, 3 and 4 give chances only
        // on 2 and 4. If no interstitial is loaded on call 2, that chance is lost, not deferred.
        // Being static, the count survives finished screens and resets only with the process.
        appodealCounter++;
        if (appodealCounter % 2 == 0 && Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(this, Appodeal.INTERSTITIAL);
        }
    }

    private void showCustomRateMeDialog() {
        // Once "app_rated" is true, the dialog is never built again.
        SharedPreferences sharedPreferences = getSharedPreferences("rateprefs", MODE_PRIVATE);
        // The default of false means a first-time user sees the prompt.
        boolean appRated = sharedPreferences.getBoolean("app_rated", false);
        if (!appRated) {
            RateMeDialog.Builder builder = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                    .setHeaderBackgroundColor(getResources().getColor(R.color.rate_dialog_header_background)).
                            setBodyBackgroundColor(getResources().getColor(R.color.rate_dialog_body_background)).
                            setBodyTextColor(getResources().getColor(R.color.rate_dialog_body_text)).
                            enableFeedbackByEmail("feedback@apps.example").
                            showAppIcon(R.drawable.fleetwood).
                            setRateButtonBackgroundColor(getResources().getColor(R.color.rate_dialog_button_background)).
                            setRateButtonPressedBackgroundColor(getResources().getColor(R.color.rate_dialog_button_pressed_background)).
                            setOnRatingListener(new OnRatingListener() {
                                // OnRatingListener requires the Parcelable methods; this listener
                                // holds no fields of its own to write.
                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {

                                }

                                @Override
                                public void onRating(OnRatingListener.RatingAction action, float rating) {
                                    // The action and rating are ignored, so any reported action
                                    // marks the app as rated. commit() writes synchronously before
                                    // returning.
                                    getSharedPreferences("rateprefs", MODE_PRIVATE).edit().putBoolean("app_rated", true).commit();
                                }

                            });


            RateMeDialog dialog = builder.build();
            dialog.show(getFragmentManager(), "custom-dialog");
        }
    }
    //==================================================================================
    //                                  Onclick Functions
    //==================================================================================

    @OnClick(R.id.btn_open_app)
    void onOpenApp() {
        fleetwood_openMinecraft();
    }

    @OnClick(R.id.btn_cancel)
    void onCancel() {
        finish();
    }

    //==================================================================================
    //                                  Helper Functions
    //==================================================================================

    private void fleetwood_openMinecraft() {

        // Returns null when the package is not installed or has no launcher activity, which leads
        // to the toast branch.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getString(R.string.fleetwood_minecraft_id));
        if (intent != null) {
            // We found the activity now start the activity
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setFlags replaces any flags the launch intent already carried, and the next two
            // lines add to that. CLEAR_TASK together with NEW_TASK clears the target app's
            // existing task before starting it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            // Finishing after the launch keeps Back in the other app from returning to this
            // screen.
            finish();
        } else {
            // The screen stays open, so the user can still press cancel.
            Toast.makeText(FleetwoodOpenAppDialogActivity.this, R.string.fleetwood_alert_message_minecraft_missing, Toast.LENGTH_SHORT).show();
        }
    }
}
