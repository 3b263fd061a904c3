// Stand-in for the RateMe library's listener (com.androidsx.rateme.OnRatingListener), which no
// package registry serves. Only the members the app uses.
package com.androidsx.rateme;

import android.os.Parcelable;

public interface OnRatingListener extends Parcelable {
    void onRating(RatingAction action, float rating);

    enum RatingAction {
        HIGH_RATING_WENT_TO_GOOGLE_PLAY,
        DISMISSED
    }
}
