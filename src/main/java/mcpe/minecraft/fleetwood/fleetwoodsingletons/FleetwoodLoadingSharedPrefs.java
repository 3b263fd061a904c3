/*
 * Keeps one private SharedPreferences file, named LoadingPrefs, behind a lazily created
 * process-wide instance, and stores under each key the wall-clock time of the last successful
 * download. Callers read a key's time with getLastRequestTime and stamp it with
 * updateLastRequestTime; BrowseTest writes the MAPS key directly to age the stored lists.
 */
package mcpe.minecraft.fleetwood.fleetwoodsingletons;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, per key, when a download last succeeded (milliseconds since the epoch).
 */
public class FleetwoodLoadingSharedPrefs {
    private static final String PREFS_NAME = "LoadingPrefs";
    private static FleetwoodLoadingSharedPrefs instance;
    private final SharedPreferences prefs;

    private FleetwoodLoadingSharedPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static FleetwoodLoadingSharedPrefs getInstance(Application application) {
        // Created by the first call; later calls ignore their argument and return that same
        // instance.
        if (instance == null) instance = new FleetwoodLoadingSharedPrefs(application);
        return instance;
    }

    /**
     * 0 when the key was never updated.
     */
    public long getLastRequestTime(String key) {
        return prefs.getLong(key, 0);
    }

    public void updateLastRequestTime(String key) {
        // apply writes to disk in the background, but the new value is readable through
        // getLastRequestTime at once.
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
