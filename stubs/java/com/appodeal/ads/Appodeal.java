// Stand-in for the Appodeal ads SDK (com.appodeal.ads.Appodeal), which no package registry serves.
// Only the members the app calls. It never has an ad: isLoaded and show give false unless test code
// sets adAvailable.
package com.appodeal.ads;

import android.app.Activity;

public final class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER_VIEW = 64;

    /** Set by test code only: makes an ad of every type available. */
    public static boolean adAvailable;

    private Appodeal() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void setBannerViewId(int viewId) {
    }

    public static boolean isLoaded(int adType) {
        return adAvailable;
    }

    /** Returns whether an ad was shown. */
    public static boolean show(Activity activity, int adType) {
        return adAvailable;
    }
}
