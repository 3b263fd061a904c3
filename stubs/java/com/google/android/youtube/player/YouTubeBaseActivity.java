// Stand-in for the YouTube Android Player API's base activity
// (com.google.android.youtube.player.YouTubeBaseActivity), which no package registry serves.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
