// Stand-in for the YouTube Android Player API's standalone player
// (com.google.android.youtube.player.YouTubeStandalonePlayer), which no package registry serves.
// The intent asks the YouTube app to play the video.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {
    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
    }
}
