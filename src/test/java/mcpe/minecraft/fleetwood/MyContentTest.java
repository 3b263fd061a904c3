/*
 * Robolectric tests that start the app, go to the "My content" tab and build Minecraft folders
 * under emulated external storage. They check the item counts, the delete screen it opens, the
 * storage permission requests and the delete confirmation dialog. The helpers make folders and
 * files and tap views by their text, walking up to a clickable parent. After each tap they idle
 * the main looper so posted work has run before the asserts. The last tests call the folder
 * parsing helper, the MapsType lookup and the list deletion utility directly, with no screen.
 */
package mcpe.minecraft.fleetwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcpe.minecraft.fleetwood.FleetwoodDeletingMapsActivity.MapsType;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodFoldersParseHelper;
import mcpe.minecraft.fleetwood.fleetwoodmodel.FleetwoodDeleteMapModel;
import mcpe.minecraft.fleetwood.fleetwoodutils.MapsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** My content and deleting, from the app's start, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyContentTest {
    /**
     * Path prefix relative to the external storage root; worlds, behavior packs and resource packs
     * are created under it.
     */
    private static final String GAME = "games/com.mojang/";

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    /**
     * Runs every task queued on the main looper, so clicks, results and recounts that post work
     * have finished before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File ext(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static void dirs(String... paths) {
        // The assert fails when mkdirs returns false, which includes a folder that already exists,
        // so each path given must be new.
        for (String path : paths) assertTrue(ext(path).mkdirs());
    }

    private static void files(String... paths) throws IOException {
        for (String path : paths) {
            // The parent's mkdirs result is ignored because an earlier path may already have made
            // that folder; createNewFile is asserted, so a repeated path fails.
            ext(path).getParentFile().mkdirs();
            assertTrue(ext(path).createNewFile());
        }
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the clickable view that shows the given text (a bottom bar tab, a row). */
    static void tap(View root, String text) {
        // Checks TextViews whose text matches exactly, in tree order; for a match it climbs
        // parents to the first one with a click listener, and if none has one it moves on to the
        // next match.
        for (TextView view : AppDriver.findAll(root, TextView.class)) {
            if (!view.getText().toString().equals(text)) continue;
            // The climb stops when the parent is not a View (the window's root), which ends the
            // loop with null.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    idle();
                    return;
                }
            }
        }
        // Reached only when no matching text had a clickable ancestor.
        fail("nothing to tap: " + text);
    }

    /**
     * Returns the main activity rather than a new screen, because the count views live in it after
     * the tab switch.
     */
    private static Activity myContent() throws Exception {
        Activity main = AppDriver.mainScreen();
        tap(main.getWindow().getDecorView(), "My content");
        return main;
    }

    /** A tap, then the main looper runs (ButterKnife ignores a second tap until it has). */
    private static void tapCount(Activity main, int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private static String count(Activity main, int id) {
        // Each count view wraps a txt_count child, and the number is read from that child's text.
        return ((TextView) main.findViewById(id).findViewById(R.id.txt_count)).getText().toString();
    }

    /**
     * Order is maps, add-ons and textures, skins, matching the lists the tests compare against.
     */
    private static List<String> counts(Activity main) {
        return Arrays.asList(count(main, R.id.count_view_maps),
                count(main, R.id.count_view_addons_and_textures), count(main, R.id.count_view_skins));
    }

    @Test
    public void myContentCountsInstalledItemsOpensDeleteScreenAndRecountsOnReturn() throws Exception {
        // Two worlds give a maps count of 2; Farm in both pack folders plus Sharp HD gives 2, so a
        // pack name found in both folders is counted once.
        grantStorage();
        dirs(GAME + "minecraftWorlds/Sky Island", GAME + "minecraftWorlds/Ice Palace",
                GAME + "behavior_packs/Farm", GAME + "resource_packs/Farm", GAME + "resource_packs/Sharp HD");
        Activity main = myContent();
        assertEquals(Arrays.asList("2", "2", "0"), counts(main));

        ShadowActivity shadow = shadowOf(main);
        // The skins count, zero here, starts no activity when tapped.
        tapCount(main, R.id.count_view_skins);
        assertNull(shadow.getNextStartedActivity());

        tapCount(main, R.id.count_view_maps);
        // The maps count starts the delete screen for a result, with the type passed as the string
        // "Maps".
        Intent delete = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FleetwoodDeletingMapsActivity.class.getName(), delete.getComponent().getClassName());
        assertEquals("Maps", delete.getStringExtra(FleetwoodDeletingMapsActivity.BUNDLE_TYPE));

        // The folder is removed outside the delete screen; a canceled result still triggers a
        // recount, so maps drops from 2 to 1.
        FleetwoodFoldersParseHelper.deleteFile(ext(GAME + "minecraftWorlds/Ice Palace").getPath());
        shadow.receiveResult(delete, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("1", "2", "0"), counts(main));
    }

    @Test
    public void myContentWithoutPermissionAsksThroughNammuAndCountsOnceGranted() throws Exception {
        // No permission is granted, so the skin file stays uncounted until the read permission
        // asked for below is given.
        files("Download/Skins/Fox Boy.png");
        Activity main = myContent();
        assertEquals(Arrays.asList("0", "0", "0"), counts(main));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        grantStorage();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The recount after the grant is posted, so the looper must run before the skins count
        // shows 1.
        idle();
        assertEquals(Arrays.asList("0", "0", "1"), counts(main));
    }

    @Test
    public void deleteScreenListsByNameAndDeletesOnlyAfterConfirmation() throws Exception {
        grantStorage();
        // Sky Island is created first, yet the list below puts Ice Palace first, so rows are
        // sorted by name.
        dirs(GAME + "minecraftWorlds/Sky Island", GAME + "minecraftWorlds/Ice Palace");
        Activity main = myContent();
        tapCount(main, R.id.count_view_maps);
        Activity screen = AppDriver.start(shadowOf(main).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        assertEquals(Arrays.asList("Ice Palace | Delete", "Sky Island | Delete"), AppDriver.rows(root));

        // Row 0 is Ice Palace, and the dialog message names it.
        tapDelete(root, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Ice Palace?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancelling leaves both the folder and the list as they were.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ext(GAME + "minecraftWorlds/Ice Palace").isDirectory());
        assertEquals(Arrays.asList("Ice Palace | Delete", "Sky Island | Delete"), AppDriver.rows(root));

        tapDelete(root, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button only Ice Palace is gone; its sibling folder and row stay.
        idle();
        assertFalse(ext(GAME + "minecraftWorlds/Ice Palace").exists());
        assertTrue(ext(GAME + "minecraftWorlds/Sky Island").isDirectory());
        assertEquals(Arrays.asList("Sky Island | Delete"), AppDriver.rows(root));
    }

    @Test
    public void deleteAsksForWritePermissionDeletesOnceGrantedAndIgnoresATapBeforeTheListRedraws() throws Exception {
        // Only read is granted, so the screen can list worlds but must ask for write before
        // deleting; sorted, row 0 is Fox Den.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dirs(GAME + "minecraftWorlds/Sky Island", GAME + "minecraftWorlds/Ice Palace", GAME + "minecraftWorlds/Fox Den");
        Activity main = myContent();
        tapCount(main, R.id.count_view_maps);
        Activity screen = AppDriver.start(shadowOf(main).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        tapDelete(root, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming without write permission leaves Fox Den on disk and requests only the write
        // permission.
        idle();
        assertTrue(ext(GAME + "minecraftWorlds/Fox Den").isDirectory());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        grantStorage();
        // The delete runs inside the permission callback, since the folder is gone before the
        // looper idles.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(ext(GAME + "minecraftWorlds/Fox Den").exists());
        // A tap before the shortened list is laid out again has no row and is ignored.
        AppDriver.findAll(root, View.class).stream().filter(v -> v.getId() == R.id.btn_delete).findFirst().get().performClick();
        // No new confirmation dialog opened for the stray tap.
        assertSame(confirm, ShadowDialog.getLatestDialog());
        // Once the looper runs, the list is redrawn with the two remaining worlds.
        idle();
        assertEquals(Arrays.asList("Ice Palace | Delete", "Sky Island | Delete"), AppDriver.rows(root));
    }

    /**
     * skip(row) picks the row-th delete button in tree order, which follows the order of the shown
     * rows.
     */
    private static void tapDelete(View root, int row) {
        AppDriver.findAll(root, View.class).stream().filter(v -> v.getId() == R.id.btn_delete)
                .skip(row).findFirst().get().performClick();
        idle();
    }

    @Test
    public void deleteScreenOfUnknownTypeCloses() throws Exception {
        // "Worlds" is not a MapsType value, and the second intent has no type extra at all; the
        // screen finishes at start in both cases.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FleetwoodDeletingMapsActivity.class)
                .putExtra(FleetwoodDeletingMapsActivity.BUNDLE_TYPE, "Worlds");
        assertTrue(AppDriver.start(intent).isFinishing());
        assertTrue(AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FleetwoodDeletingMapsActivity.class)).isFinishing());
    }

    private static List<String> names(List<FleetwoodDeleteMapModel> items) {
        List<String> names = new ArrayList<>();
        for (FleetwoodDeleteMapModel item : items) names.add(item.getName());
        return names;
    }

    @Test
    public void folderListsAndCountsAgreePerTypeIncludingEmptyAndMissingFolders() throws Exception {
        // The paths are taken before any of these folders exist.
        String worlds = ext(GAME + "minecraftWorlds").getPath(), skins = ext("Download/Skins").getPath();
        String game = ext("games/com.mojang").getPath();
        // Missing folders.
        assertEquals(0, FleetwoodFoldersParseHelper.getMapsFromFolder(worlds).size() + FleetwoodFoldersParseHelper.getAmountOfDirsInAFolder(worlds));
        assertEquals(0, FleetwoodFoldersParseHelper.getPngFilesFromFolder(skins).size() + FleetwoodFoldersParseHelper.getAmountOfPngFilesInAFolder(skins));
        assertEquals(0, FleetwoodFoldersParseHelper.getTexturesAndAddons(game).size() + FleetwoodFoldersParseHelper.getAddonsAndTexturesCount(game));
        // Empty folders.
        dirs(GAME + "minecraftWorlds", "Download/Skins", GAME + "behavior_packs", GAME + "resource_packs");
        // Existing but empty folders count zero.
        assertEquals(0, FleetwoodFoldersParseHelper.getAmountOfDirsInAFolder(worlds));
        assertEquals(0, FleetwoodFoldersParseHelper.getAmountOfPngFilesInAFolder(skins));
        assertEquals(0, FleetwoodFoldersParseHelper.getAddonsAndTexturesCount(game));
        // Filled: stray files, hidden unpack folders and non-png files are not items.
        dirs(GAME + "minecraftWorlds/B World", GAME + "minecraftWorlds/A World", GAME + "minecraftWorlds/.unpacking",
                GAME + "behavior_packs/Farm", GAME + "behavior_packs/Mobs", GAME + "resource_packs/Farm", GAME + "resource_packs/Sharp HD");
        // notes.txt is a stray file among worlds; Cat.PNG has an upper-case extension and read.me
        // is not a png.
        files(GAME + "minecraftWorlds/notes.txt", "Download/Skins/Fox.png", "Download/Skins/Cat.PNG", "Download/Skins/read.me");
        // Names come back sorted; the hidden .unpacking folder and the stray file are left out.
        assertEquals(Arrays.asList("A World", "B World"), names(FleetwoodFoldersParseHelper.getMapsFromFolder(worlds)));
        assertEquals(2, FleetwoodFoldersParseHelper.getAmountOfDirsInAFolder(worlds));
        // The png match ignores case, the extension is dropped from the name, and the result is
        // sorted.
        assertEquals(Arrays.asList("Cat", "Fox"), names(FleetwoodFoldersParseHelper.getPngFilesFromFolder(skins)));
        assertEquals(2, FleetwoodFoldersParseHelper.getAmountOfPngFilesInAFolder(skins));
        // Behavior and resource packs are merged by name: Farm appears once, with the resource
        // pack folder as its secondary path; Mobs is a behavior pack only, so its secondary path
        // is null.
        List<FleetwoodDeleteMapModel> packs = FleetwoodFoldersParseHelper.getTexturesAndAddons(game);
        assertEquals(Arrays.asList("Farm", "Mobs", "Sharp HD"), names(packs));
        assertEquals(ext(GAME + "resource_packs/Farm").getPath(), packs.get(0).getSecondaryPath());
        assertNull(packs.get(1).getSecondaryPath());
        assertEquals(3, FleetwoodFoldersParseHelper.getAddonsAndTexturesCount(game));
    }

    @Test
    public void mapsTypeIsFoundByItsExactValueOnly() {
        // Each type round-trips through its string value, and the codes run 1, 2, 3 in declaration
        // order.
        for (MapsType type : MapsType.values()) assertEquals(type, MapsType.getTypeByValue(type.getStringValue()));
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(MapsType.MAPS.getCode(),
                MapsType.ADDONS_AND_TEXTURES.getCode(), MapsType.SKINS.getCode()));
        // The lookup is exact: null, empty, a case change, a trailing space or an unrelated key
        // all give NONE.
        for (String value : Arrays.asList(null, "", "maps", "Maps ", "folder_path"))
            assertEquals(MapsType.NONE, MapsType.getTypeByValue(value));
    }

    @Test
    public void deleteMapFromListRemovesTheModelEvenAtAStalePosition() {
        // Removal goes by model, not position: b is removed although 2 is c's index, index 7 past
        // the end does no harm, and removing an absent b leaves the list unchanged.
        FleetwoodDeleteMapModel a = new FleetwoodDeleteMapModel("A", "/a", null);
        FleetwoodDeleteMapModel b = new FleetwoodDeleteMapModel("B", "/b", null);
        FleetwoodDeleteMapModel c = new FleetwoodDeleteMapModel("C", "/c", null);
        List<FleetwoodDeleteMapModel> list = new ArrayList<>(Arrays.asList(a, b, c));
        MapsUtils.Companion.deleteMapFromList(list, b, 2);
        assertEquals(Arrays.asList(a, c), list);
        MapsUtils.Companion.deleteMapFromList(list, c, 7);
        assertEquals(Arrays.asList(a), list);
        MapsUtils.Companion.deleteMapFromList(list, b, 0);
        assertEquals(Arrays.asList(a), list);
    }
}
