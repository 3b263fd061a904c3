// Stand-in for the RateMe library's dialog (com.androidsx.rateme.RateMeDialog), which no package
// registry serves. A plain AlertDialog: "rate" opens the app's store page, "no thanks" closes; both
// report to the OnRatingListener. The colour setters are accepted and not used.
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class RateMeDialog extends DialogFragment {
    private static final String ARG_PACKAGE = "appPackageName";
    private static final String ARG_NAME = "appName";
    private static final String ARG_ICON = "appIcon";
    private static final String ARG_LISTENER = "onRatingListener";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final OnRatingListener listener = args.getParcelable(ARG_LISTENER);
        return new AlertDialog.Builder(getActivity())
                .setIcon(args.getInt(ARG_ICON))
                .setTitle(args.getString(ARG_NAME))
                .setMessage("Rate " + args.getString(ARG_NAME) + "?")
                .setPositiveButton("Rate", (dialog, which) -> {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + args.getString(ARG_PACKAGE))));
                    if (listener != null) {
                        // This stub always reports a rating of 5 when Rate is pressed, while the
                        // real dialog reports the stars the user chose.
                        listener.onRating(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY, 5);
                    }
                })
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    if (listener != null) {
                        listener.onRating(OnRatingListener.RatingAction.DISMISSED, 0);
                    }
                })
                .create();
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String appPackageName, String appName) {
            args.putString(ARG_PACKAGE, appPackageName);
            args.putString(ARG_NAME, appName);
        }

        public Builder setHeaderBackgroundColor(int color) {
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            return this;
        }

        public Builder setBodyTextColor(int color) {
            return this;
        }

        public Builder enableFeedbackByEmail(String email) {
            return this;
        }

        public Builder showAppIcon(int drawableRes) {
            args.putInt(ARG_ICON, drawableRes);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            args.putParcelable(ARG_LISTENER, listener);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
