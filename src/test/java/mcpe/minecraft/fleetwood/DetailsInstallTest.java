/*
 * Robolectric tests that drive the app from its main screen through item details, installing,
 * unlocking premium items and the open-game dialog. Each test starts a fresh app with storage
 * permission granted and waits for the map list to show "Sky Island". Helpers find list cards by
 * title, tap a view and then idle the main looper, open items directly through the navigation
 * activity, and answer the install dialog. Results are checked by polling for files under external
 * storage and by reading the all_maps table. Download URLs point at a server on a local address.
 */
package mcpe.minecraft.fleetwood;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appodeal.ads.Appodeal;
import com.google.android.material.chip.Chip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mcpe.minecraft.fleetwood.fleetwoodactivities.FleetwoodNavigationActivity;
import mcpe.minecraft.fleetwood.fleetwooddatabase.FleetwoodDatabaseHelper;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel.MapType;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums.DownloadFileType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Details, install, unlock and the open-game dialog, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DetailsInstallTest {
    /**
     * GAME is the package registered with the shadow package manager. Every test item's URL is
     * built on FILES, and paths such as "none" are used as URLs expected to fail.
     */
    static final String GAME = "com.mojang.minecraftpe", FILES = "http://127.0.0.1:8765/files/";

    /**
     * The activity from AppDriver.mainScreen; root is its decor view, which card and
     * AppDriver.rows search.
     */
    Activity main;
    View root;

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = AppDriver.mainScreen();
        root = main.getWindow().getDecorView();
        // Every test starts only once the list has loaded, so card lookups in the tests don't race
        // the first fetch.
        assertTrue(AppDriver.waitUntil(() -> card("Sky Island") != null, 20));
    }

    /**
     * Scrolls to each position in turn and forces a measure and layout so the row there is bound.
     * Returns the first row whose title equals name, or null if there is no list or no match.
     */
    View card(String name) {
        RecyclerView list = AppDriver.find(root, RecyclerView.class);
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i); // then a layout pass, as the next frame would do
            list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View row = list.getLayoutManager().findViewByPosition(i);
            // findViewByPosition gives null for a position that is not laid out, so such rows are
            // skipped rather than cast.
            if (row != null && name.equals(((TextView) row.findViewById(R.id.txt_title)).getText().toString())) return row;
        }
        return null;
    }

    /** A tap, then the main looper runs before the next (ButterKnife ignores taps until then). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null once the tagged fragment is removed; the chooser assertions rely on that.
     */
    Fragment fragment(String tag) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
    }

    View details() {
        // Throws if no fragment tagged "details" is present, so call it only after an item is
        // opened.
        return fragment("details").getView();
    }

    void open(FleetwoodMapModel item) {
        ((FleetwoodNavigationActivity) main).onMapSelect(item);
    }

    /**
     * Only name, type, main URL, backup URL and file type vary. The other strings are empty, the
     * collections are empty and the three flags are false.
     */
    static FleetwoodMapModel item(String name, MapType type, DownloadFileType file, String url, String backup) {
        return new FleetwoodMapModel(name, "", Collections.emptyList(), Collections.emptySet(), Collections.emptySet(), type, "",
                url, backup, "", "", "", "", false, false, false, file.getUrlPartResId());
    }

    /** Taps Download and answers the install dialog, if one comes, with the given button. */
    void download(int button) {
        click(details().findViewById(R.id.details_button_download));
        // With button 0 no dialog is answered: maps and skin packs show none, and installMap wants
        // the progress dialog itself. The latest dialog must be an appcompat AlertDialog for the
        // cast.
        if (button != 0) click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    static File ext(String path) {
        // Resolves a relative path under the external storage root, where every install target is
        // checked.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static boolean appears(File file) throws InterruptedException {
        // Installs run in the background, so the file is polled for with a limit of 15.
        return AppDriver.waitUntil(file::exists, 15);
    }

    /**
     * Installs a PackageInfo for GAME. When launchable is set, it also adds a GAME.Main activity
     * with a MAIN/LAUNCHER filter so a launch intent for the package can resolve.
     */
    static void registerGame(boolean launchable) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo(); // what fleetwood_canAccessMCPE reads
        game.applicationInfo.sourceDir = game.applicationInfo.publicSourceDir = "/data/app/game.apk";
        pm.installPackage(game);
        // Without a launcher activity, the open-game test sees the missing-game toast before it
        // calls this again with true.
        if (!launchable) return;
        ComponentName start = new ComponentName(GAME, GAME + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(start);
        pm.addIntentFilterForActivity(start, filter);
    }

    /**
     * Returns "name locked=N" for each all_maps row in name order, so two snapshots compare equal
     * unless a row or its flag changed.
     */
    static List<String> mapRows() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = FleetwoodDatabaseHelper.shared(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT name, locked FROM all_maps ORDER BY name", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + " locked=" + c.getInt(1));
        }
        return rows;
    }

    String promotion() {
        return ((TextView) details().findViewById(R.id.btn_promotion)).getText().toString();
    }

    @Test
    public void detailsShowItemTagsOpenSearchPromotionCycles() throws Exception {
        click(card("Sky Island"));
        View details = details();
        // Sky Island has two images in its pager.
        assertEquals(2, ((ViewPager) details.findViewById(R.id.details_imageview)).getAdapter().getCount());
        List<String> texts = AppDriver.texts(details);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sky Island", "Survival", "Adventure",
                "Survive on a small island floating in the sky.", "Download")));
        // The 3D preview button is hidden for a map and shown for a skin, as checked below.
        assertEquals(View.GONE, details.findViewById(R.id.btn_3d_preview).getVisibility());

        // The first tag chip opens the search fragment filtered by that tag: Sky Island matches
        // and Creeper Castle does not.
        click(AppDriver.find(details, Chip.class));
        assertTrue(fragment("search").isVisible());
        assertTrue(AppDriver.waitUntil(() -> AppDriver.rows(root).toString().contains("Sky Island"), 10));
        assertFalse(AppDriver.rows(root).toString().contains("Creeper Castle"));

        open(item("Fox Boy", MapType.SKIN, DownloadFileType.SKINS, FILES + "skins/fox_boy.png", ""));
        assertEquals(View.VISIBLE, details().findViewById(R.id.btn_3d_preview).getVisibility());

        List<String> names = Arrays.asList("Block Builder", "Pixel Pets", "Craft Quiz");
        List<String> ids = Arrays.asList("com.example.blockbuilder", "com.example.pixelpets", "com.example.craftquiz");
        // The promotion loads asynchronously, so the test waits until one of the three names is
        // shown.
        assertTrue(AppDriver.waitUntil(() -> names.contains(promotion()), 10));
        int first = names.indexOf(promotion());
        // Each tap opens the shown promotion's store page and shows the next; the index wraps.
        for (int i = 0; i < 4; i++) {
            click(details().findViewById(R.id.btn_promotion));
            // With first = 2, the first tap opens the craftquiz page and then shows
            // names[(2+0+1)%3] = "Block Builder". Four taps make the index wrap at least once.
            assertEquals("market://details?id=" + ids.get((first + i) % 3), shadowOf(main).getNextStartedActivity().getDataString());
            assertEquals(names.get((first + i + 1) % 3), promotion());
        }
    }

    /** Sky Island from the list with the game registered; returns the screen the app opens after it. */
    Activity installMap() throws Exception {
        // The game is registered but not launchable.
        registerGame(false);
        click(card("Sky Island"));
        // A map shows a progress dialog rather than an install choice, so no button is answered.
        download(0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // level.dat under minecraftWorlds/<name> shows the archive was unpacked into its own world
        // folder.
        assertTrue(appears(ext("games/com.mojang/minecraftWorlds/Sky Island/level.dat")));
        assertTrue(AppDriver.waitUntil(() -> !progress.isShowing(), 5));
        // The progress dialog must close first. Then AppDriver.follow yields the screen the main
        // activity started after the install.
        return AppDriver.follow(main, Duration.ZERO);
    }

    @Test
    public void mapInstallsWithProgressThenOpensGameDialog() throws Exception {
        assertTrue(installMap() instanceof FleetwoodOpenAppDialogActivity);
    }

    @Test
    public void premiumItemUnlocksOnlyWhenAnAdWasShown() throws Exception {
        List<String> before = mapRows();
        // Creeper Castle starts locked in the database.
        assertTrue(before.contains("Creeper Castle locked=1"));
        click(card("Creeper Castle").findViewById(R.id.button_premium));
        // A fixed wait, since waitUntil on false only times out; it gives any background unlock
        // time to happen before the unchanged-state checks.
        AppDriver.waitUntil(() -> false, 1);
        assertEquals(main.getString(R.string.fleetwood_toast_no_ad), ShadowToast.getTextOfLatestToast());
        assertEquals(before, mapRows());

        // With an ad available, tapping the card and Download unlocks the item instead of
        // installing it.
        Appodeal.adAvailable = true;
        click(card("Creeper Castle"));
        download(0);
        assertTrue(AppDriver.waitUntil(() -> mapRows().contains("Creeper Castle locked=0"), 10));
        List<String> after = mapRows(); // only the named row changed
        // Setting the changed row back to locked=1 and comparing with the first snapshot proves no
        // other row changed.
        after.set(after.indexOf("Creeper Castle locked=0"), "Creeper Castle locked=1");
        assertEquals(before, after);
        // Unlocking writes no world.
        assertFalse(ext("games/com.mojang/minecraftWorlds/Creeper Castle").exists());
        main.onBackPressed();
        // Back on the list, the card's premium badge is gone once the unlock is seen there.
        assertTrue(AppDriver.waitUntil(() -> card("Creeper Castle").findViewById(R.id.button_premium).getVisibility() == View.GONE, 10));
    }

    @Test
    public void openGameDialogLaunchesGameAndAsksForRating() throws Exception {
        Activity dialog = installMap();
        // The rate dialog is already showing when the open-game screen appears.
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        click(dialog.findViewById(R.id.btn_open_app));
        // Because the game has no launcher activity yet, the screen only shows a toast and stays
        // open.
        assertEquals(main.getString(R.string.fleetwood_alert_message_minecraft_missing), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        registerGame(true);
        click(dialog.findViewById(R.id.btn_open_app));
        // Once the game is launchable, the tap starts an activity in the game's package and
        // finishes the dialog screen.
        assertEquals(GAME, shadowOf(dialog).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(dialog.isFinishing());

        // Unanswered, the rate dialog comes again; once answered, never.
        Activity second = AppDriver.start(dialog.getIntent());
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Answering with the negative button counts as answered.
        click(rate.getButton(DialogInterface.BUTTON_NEGATIVE));
        click(second.findViewById(R.id.btn_cancel));
        assertTrue(second.isFinishing());
        AppDriver.start(dialog.getIntent());
        // No new dialog was created, so the latest one is still the answered one.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachInstallPathWritesWhereItShould() throws Exception {
        open(item("Farm Animals Plus", MapType.ADDON, DownloadFileType.ADDONS, FILES + "addons/farm_animals_plus.mcaddon", ""));
        // For an add-on, the positive button installs globally into both behavior_packs and
        // resource_packs.
        download(DialogInterface.BUTTON_POSITIVE);
        assertTrue(appears(ext("games/com.mojang/behavior_packs/Farm Animals Plus/manifest.json")));
        assertTrue(appears(ext("games/com.mojang/resource_packs/Farm Animals Plus/manifest.json")));

        // Or into a world the user picks: the chooser starts in minecraftWorlds; cancel writes nothing.
        assertTrue(ext("games/com.mojang/minecraftWorlds/My World").mkdirs());
        // The negative button opens the directory chooser, and its cancel removes the fragment
        // without writing anything.
        download(DialogInterface.BUTTON_NEGATIVE);
        click(fragment("DirectoryChooserFragment").getView().findViewById(R.id.btn_chooser_cancel));
        assertNull(fragment("DirectoryChooserFragment"));
        download(DialogInterface.BUTTON_NEGATIVE);
        View chooser = fragment("DirectoryChooserFragment").getView();
        ListView folders = chooser.findViewById(R.id.list_directories);
        // The chooser starts in minecraftWorlds, and the folder made above is at index 1 of its
        // list.
        assertEquals("My World", folders.getAdapter().getItem(1));
        // Selecting index 1 and then Select writes both packs under that world's folders and
        // closes the chooser.
        folders.performItemClick(null, 1, 1);
        click(chooser.findViewById(R.id.btn_chooser_select));
        assertTrue(appears(ext("games/com.mojang/minecraftWorlds/My World/resource_packs/Farm Animals Plus/manifest.json")));
        assertNull(fragment("DirectoryChooserFragment"));
        assertTrue(appears(ext("games/com.mojang/minecraftWorlds/My World/behavior_packs/Farm Animals Plus/manifest.json")));

        open(item("Sharp HD", MapType.TEXTURE, DownloadFileType.TEXTURES, FILES + "textures/sharp_hd.mcpack", ""));
        // A texture pack's positive button installs into resource_packs.
        download(DialogInterface.BUTTON_POSITIVE);
        assertTrue(appears(ext("games/com.mojang/resource_packs/Sharp HD/pack_icon.png")));

        open(item("Pet Pack", MapType.SKIN, DownloadFileType.SKINPACKS, FILES + "skinpacks/pet_pack.mcpack", ""));
        // A skin pack shows no choice and installs into skin_packs.
        download(0);
        assertTrue(appears(ext("games/com.mojang/skin_packs/Pet Pack/skins.json")));

        open(item("Fox Boy", MapType.SKIN, DownloadFileType.SKINS, FILES + "skins/fox_boy.png", ""));
        // For a single skin, positive saves a PNG named after the item under Download/Skins, and
        // negative writes it as the game's custom.png.
        download(DialogInterface.BUTTON_POSITIVE);
        assertTrue(appears(ext("Download/Skins/Fox Boy.png")));
        download(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(appears(ext("games/com.mojang/minecraftpe/custom.png")));
    }

    static boolean failed() throws InterruptedException {
        // Polls for the app's failure toast with a limit of 10.
        return AppDriver.waitUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()), 10);
    }

    @Test
    public void backupUrlIsUsedOnlyAfterTheMainOneFails() throws Exception {
        // A list item with a working main URL installs normally.
        click(card("Neon City"));
        download(0);
        assertTrue(appears(ext("games/com.mojang/minecraftWorlds/Neon City/level.dat")));
        // The main URL fails, so the backup URL is downloaded and installed under the item's name.
        open(item("Farm", MapType.ADDON, DownloadFileType.ADDONS, FILES + "none", FILES + "addons/farm_animals_plus.mcaddon"));
        download(DialogInterface.BUTTON_POSITIVE);
        assertTrue(appears(ext("games/com.mojang/behavior_packs/Farm/manifest.json")));

        // Both URLs work, so the content must come from the main one: its levelname.txt reads "Sky
        // Island".
        open(item("Twin", MapType.MAP, DownloadFileType.MAPS, FILES + "maps/sky_island.zip", FILES + "maps/lava_parkour.zip"));
        download(0);
        File levelName = ext("games/com.mojang/minecraftWorlds/Twin/levelname.txt");
        assertTrue(appears(levelName));
        // A fixed wait, so that a backup download, had one started, would have overwritten the
        // file before it is read.
        AppDriver.waitUntil(() -> false, 1);
        assertEquals("Sky Island", new String(Files.readAllBytes(levelName.toPath())));

        // When both URLs fail, the app shows the failure toast.
        open(item("Lost", MapType.MAP, DownloadFileType.MAPS, FILES + "none", FILES + "none2"));
        download(0);
        assertTrue(failed());
    }

    @Test
    public void brokenArchiveReportsFailureAndLeavesNothing() throws Exception {
        // A zip whose second entry is damaged, so unpacking fails after the first file was written.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Two entries of 64 zero bytes each, written under one World folder.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"World/level.dat", "World/db/data"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[64]);
            }
        }
        byte[] data = bytes.toByteArray();
        // indexOf finds the second entry's name, and +13 skips its 13 characters, so the byte
        // right after the name is overwritten while the first entry stays intact.
        data[new String(data, "ISO-8859-1").indexOf("World/db/data") + 13] = (byte) 0xFF;
        // Written into the stub server's content folder so FILES + "broken_test.zip" serves it;
        // the finally block deletes it even if the test fails.
        File served = new File("stubs/server/content/files/broken_test.zip");
        Files.write(served.toPath(), data);
        try {
            open(item("Broken", MapType.MAP, DownloadFileType.MAPS, FILES + "broken_test.zip", ""));
            download(0);
            assertTrue(failed());
        } finally {
            served.delete();
        }
        String[] left = ext("games/com.mojang/minecraftWorlds").list();
        // The partly written world, including the first entry's level.dat, must be removed after
        // the failure.
        assertEquals(0, left.length);
    }
}
