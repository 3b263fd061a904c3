/*
 * Tests that open Help from the main screen's toolbar and the 3D skin preview from a skin's
 * details, then check the preview's angle rules and the model cubes' geometry. Help tabs are
 * checked through paired id arrays, with shown reporting the indices of selected buttons and
 * visible panels. Skin tests fake OpenGL ES 2 support before starting the preview, and read the
 * renderer's private fields by reflection. Links are checked through the intents the activities
 * start.
 */
package mcpe.minecraft.fleetwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcpe.minecraft.fleetwood.fleetwoodactivities.ShowSkinActivity;
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Help and the 3D skin preview, from the app's start, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpSkinTest {
    /**
     * TABS[i] is the button that must show PANELS[i], and the array order gives the indices that
     * shown prints.
     */
    private static final int[] TABS = {R.id.fleetwood_btn_install_map, R.id.fleetwood_btn_install_addon,
            R.id.btn_faq, R.id.btn_fleetwood_link_policy};
    private static final int[] PANELS = {R.id.view_install_map, R.id.view_install_addon,
            R.id.view_faq, R.id.view_fleetwood_link_policy};

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Selects the help menu item on the main screen's toolbar and starts the activity that the
     * selection requested.
     */
    private static Activity help() throws Exception {
        Activity main = AppDriver.mainScreen();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_help));
        return AppDriver.start(started(main));
    }

    /** The index of each selected tab button and of each shown panel. */
    private static String shown(Activity help) {
        List<Integer> selected = new ArrayList<>(), visible = new ArrayList<>();
        for (int i = 0; i < TABS.length; i++) {
            if (help.findViewById(TABS[i]).isSelected()) selected.add(i);
            if (help.findViewById(PANELS[i]).getVisibility() == View.VISIBLE) visible.add(i);
        }
        // "[0] [0]" means only tab 0 is selected and only panel 0 is visible; a second selected
        // tab or shown panel would add an index.
        return selected + " " + visible;
    }

    @Test
    public void helpOpensOnInstallMapAndItsVideoAndPolicyLinksLeaveTheApp() throws Exception {
        Activity help = help();
        assertTrue(help instanceof FleetwoodHelpActivity);
        assertEquals("[0] [0]", shown(help));

        click(help.findViewById(R.id.view_install_map).findViewById(R.id.btn_watch_video));
        // Each panel's video button starts a vnd.youtube URI named after that panel.
        assertEquals("vnd.youtube:fleetwood_install_map", started(help).getDataString());
        click(help.findViewById(R.id.fleetwood_btn_install_addon));
        click(help.findViewById(R.id.view_install_addon).findViewById(R.id.btn_watch_video));
        assertEquals("vnd.youtube:fleetwood_install_addon", started(help).getDataString());

        click(help.findViewById(R.id.btn_fleetwood_link_policy));
        // Tapping the policy panel itself opens the page as an ACTION_VIEW intent; the test then
        // fetches the URL and requires HTTP 200.
        click(help.findViewById(R.id.view_fleetwood_link_policy));
        Intent page = started(help);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        HttpURLConnection connection = (HttpURLConnection) new URL(page.getDataString()).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void helpTabsKeepExactlyOneTabSelectedAndItsPanelShown() throws Exception {
        Activity help = help();
        // The sequence repeats 2 and 0, so tapping the already selected tab must keep it selected
        // and its panel shown.
        for (int i : new int[]{2, 2, 1, 3, 0, 0, 3}) {
            click(help.findViewById(TABS[i]));
            assertEquals("[" + i + "] [" + i + "]", shown(help));
        }
    }

    private static void supportGles2() {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = new ConfigurationInfo();
        // 0x20000 puts major version 2 in the upper 16 bits, meaning OpenGL ES 2.0, which the
        // preview's surface needs.
        info.reqGlEsVersion = 0x20000;
        shadowOf(manager).setDeviceConfigurationInfo(info);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so an inherited field would not be
        // found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Object renderer(Activity skin) throws Exception {
        return field(skin, "skinRender");
    }

    /**
     * Sends down at (10,10), a move by (dx,dy) and up at the same point, which is one complete
     * drag.
     */
    private static void drag(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    private static Activity skinPreview(Intent intent) throws Exception {
        supportGles2();
        return AppDriver.start(intent);
    }

    @Test
    public void skinDetails3dButtonLoadsTheSkinIntoTheRendererAndADragTurnsIt() throws Exception {
        Activity main = AppDriver.mainScreen();
        View root = main.getWindow().getDecorView();
        MyContentTest.tap(root, "Skins");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.rows(root).stream().anyMatch(r -> r.startsWith("Zombie Hunter")), 20));
        MyContentTest.tap(root, "Zombie Hunter");
        click(main.findViewById(R.id.btn_3d_preview));
        Activity skin = skinPreview(started(main));
        assertTrue(skin instanceof ShowSkinActivity);

        Object renderer = renderer(skin);
        // The skin bitmap loads asynchronously. Reflection errors are rethrown unchecked because
        // the lambda cannot throw checked exceptions.
        assertTrue(AppDriver.waitUntil(() -> {
            try {
                return field(renderer, "skin") != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20));
        Bitmap bitmap = (Bitmap) field(renderer, "skin");
        // The loaded skin is 64 by 64 pixels, and the progress bar is hidden once it has loaded.
        assertEquals(Arrays.asList(64, 64), Arrays.asList(bitmap.getWidth(), bitmap.getHeight()));
        assertEquals(View.GONE, skin.findViewById(R.id.progress_bar).getVisibility());

        View surface = skin.findViewById(R.id.surface_view);
        drag(surface, surface.getWidth() / 4f, surface.getHeight() / 2f);
        // A drag of a quarter width and half height gives angleX 180 from the vertical half (half
        // of 360) and angleY -90 from the horizontal quarter, with its sign flipped.
        assertEquals(Arrays.asList(180f, -90f), Arrays.asList(field(renderer, "angleX"), field(renderer, "angleY")));
    }

    @Test
    public void skinPreviewWithoutUrlClosesAndWithAFailingUrlSaysSo() throws Exception {
        Activity none = skinPreview(new Intent(RuntimeEnvironment.getApplication(), ShowSkinActivity.class));
        // Without a skin URL, the activity shows a toast and finishes.
        assertEquals("No skin data", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        // With a failing URL, it reports the failure and hides the progress bar but stays open.
        Activity failing = skinPreview(ShowSkinActivity.Companion.buildIntent(none, "http://127.0.0.1:8765/files/skins/none.png"));
        assertTrue(AppDriver.waitUntil(() -> "Failed to load skin".equals(ShadowToast.getTextOfLatestToast()), 20));
        assertEquals(View.GONE, failing.findViewById(R.id.progress_bar).getVisibility());
        assertFalse(failing.isFinishing());
    }

    @Test
    public void dragAngleIsAFullTurnPerSurfaceSide() throws Exception {
        ShowSkinActivity skin = (ShowSkinActivity) skinPreview(new Intent(RuntimeEnvironment.getApplication(), ShowSkinActivity.class)
                .putExtra("SkinUrl", "http://127.0.0.1:8765/files/skins/fox_boy.png"));
        View surface = skin.findViewById(R.id.surface_view);
        float width = surface.getWidth(), height = surface.getHeight();
        assertTrue(width > 0 && height > 0);
        // One full side equals 360 degrees: width/4 gives 90, -width gives -360 with its sign kept
        // and no wrapping, and height/2 gives 180.
        assertEquals(90f, skin.calculateXAngle(width / 4), 1e-4);
        assertEquals(-360f, skin.calculateXAngle(-width), 1e-4);
        assertEquals(180f, skin.calculateYAngle(height / 2), 1e-4);
    }

    @Test
    public void everyCubeHas36VerticesWithOutwardNormalsAndTexturesOnTheSkin() {
        // Six body parts and their six overlays.
        List<BaseCube> cubes = Arrays.asList(new HeadCube(), new BodyCube(), new LeftArmCube(), new RightArmCube(),
                new LeftLegCube(), new RightLegCube(), new HeadOverlayCube(), new BodyOverlayCube(),
                new LeftArmOverlayCube(), new RightArmOverlayCube(), new LeftLegOverlayCube(), new RightLegOverlayCube());
        for (BaseCube cube : cubes) {
            // 36 vertices are 6 faces of 2 triangles of 3 vertices each; that is 108 floats for
            // positions and normals and 72 for 2D texture coordinates.
            assertEquals(108, cube.getMCubePositions().capacity());
            assertEquals(108, cube.getMCubeNormals().capacity());
            assertEquals(72, cube.getMCubeTextureCoordinates().capacity());
            float[] p = new float[108], n = new float[108], t = new float[72], centre = new float[3];
            cube.getMCubePositions().get(p);
            cube.getMCubeNormals().get(n);
            cube.getMCubeTextureCoordinates().get(t);
            // The centre is the mean of the 36 vertices on each axis.
            for (int i = 0; i < 108; i++) centre[i % 3] += p[i] / 36;
            for (int v = 0; v < 36; v++) {
                float dot = 0;
                // A positive dot product between the normal and the vector from centre to vertex
                // means the normal points outward.
                for (int k = 0; k < 3; k++) dot += n[v * 3 + k] * (p[v * 3 + k] - centre[k]);
                assertTrue(cube.getClass().getSimpleName() + " vertex " + v, dot > 0);
            }
            // Every texture coordinate must lie within the skin image, from 0 to 1.
            for (float coordinate : t) assertTrue(coordinate >= 0 && coordinate <= 1);
        }
    }
}
