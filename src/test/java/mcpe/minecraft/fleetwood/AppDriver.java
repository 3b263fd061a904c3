package mcpe.minecraft.fleetwood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.appodeal.ads.Appodeal;

import fleetwood.stubserver.ContentServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import mcpe.minecraft.fleetwood.fleetwooddatabase.FleetwoodDatabaseHelper;
import mcpe.minecraft.fleetwood.fleetwoodsingletons.FleetwoodLoadingSharedPrefs;
import mcpe.minecraft.fleetwood.fleetwoodsingletons.FleetwoodMapsProvider;
import mcpe.minecraft.fleetwood.fleetwoodsingletons.UserAgeManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for the start command and the tests: starts the content server, launches
 * the launcher activity, lets time pass and follows each activity the app starts.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /** A fresh app: the content server runs and no singleton survives from an earlier test. */
    public static void freshApp() throws Exception {
        ContentServer.start();
        clearStatic(FleetwoodMapsProvider.class, "instance");
        clearStatic(FleetwoodLoadingSharedPrefs.class, "instance");
        clearStatic(FleetwoodDatabaseHelper.class, "shared");
        clearStatic(UserAgeManagerImpl.class, "instance");
        Appodeal.adAvailable = false;
        // A tap at the end of an earlier test may have left ButterKnife waiting for a looper that was reset since.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the activity the launcher would start and follows the app from there. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        try {
            return start(main.setClassName(RuntimeEnvironment.getApplication(), name));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A returning user's start: a birth date is stored, so the app opens the main screen after 3 s. */
    public static Activity mainScreen() throws Exception {
        Calendar dob = Calendar.getInstance();
        dob.set(2000, Calendar.JANUARY, 1);
        UserAgeManagerImpl.Companion.getInstance(RuntimeEnvironment.getApplication()).setDob(dob);
        return follow(launch(), Duration.ofSeconds(3));
    }

    /** Lets the given time pass on the main looper, then starts whatever activity the app asked for. */
    public static Activity follow(Activity current, Duration time) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? current : start(next);
    }

    /** Runs the main looper until the condition holds (background threads get real time). */
    public static boolean waitUntil(BooleanSupplier condition, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The first shown view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    public static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (!view.isShown()) return;
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, found);
        }
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : findAll(root, TextView.class)) {
            if (view.getText().length() > 0) texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Each shown list row as the texts it holds. */
    public static List<String> rows(View root) {
        List<String> rows = new ArrayList<>();
        for (RecyclerView list : findAll(root, RecyclerView.class)) {
            for (int i = 0; i < list.getChildCount(); i++) rows.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return rows;
    }
}
