/*
 * Drives the app under Robolectric against a local content server, on a very tall screen so each
 * list lays out all its rows, and checks what the user sees: tabs, list rows, banners and the
 * version filter. Helpers read the screen as text: listed turns the current pager page's rows into
 * item names, starring rows that end in Unlock, and assertShows waits up to 20 s for that list
 * before asserting. The later tests call the database helper, the JSON parser, the type lookups,
 * sorting and the diff calculator directly. Each test starts from AppDriver.freshApp, so no
 * singleton carries over.
 */
package mcpe.minecraft.fleetwood;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums.DownloadFileType.MAPS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import fleetwood.stubserver.ContentServer;

import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import mcpe.minecraft.fleetwood.fleetwoodadapters.MapModelDiffCalculator;
import mcpe.minecraft.fleetwood.fleetwooddatabase.FleetwoodDatabaseHelper;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodBannerModel.BannerType;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel.MapType;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodJsonParseHelper;
import mcpe.minecraft.fleetwood.fleetwoodsingletons.FleetwoodMapsProvider;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodBannerView;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodSlidingTabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Browsing, categories, the version filter and banners, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class BrowseTest {
    /** Bottom-bar entry; first tab, its items (* = locked premium: its button shows); last tab, its items; categories; one's items. */
    private static final String[][] FEEDS = {
            {"Maps", "All", "Sky Island,Creeper Castle*,Neon City,Lava Parkour", "Top 10", "Frozen Kingdom,Haunted Mansion*,Block Arena",
                    "Survival,Adventure,Creation,Minigames", "Adventure", "Creeper Castle*"},
            {"Add-ons", "All", "Modern Furniture,Medieval Weapons*,Farm Animals Plus", "UI", "Clean HUD,Dark Menus*,Compact Inventory",
                    "Furniture,Weapons,Mobs", "Mobs", "Farm Animals Plus"},
            {"Textures", "All", "Sharp HD,Photo Realism*,Soft Cartoon", "Shaders", "Sunrise Shaders,Water Waves*,Simple Shadows",
                    "HD,Realistic,Cartoon", "Cartoon", "Soft Cartoon"},
            {"Skins", "All", "Zombie Hunter,Panda Girl,Golden Knight*,Fox Boy", "Skin packs", "Monster Pack,Pet Pack*,Royal Pack",
                    "Heroes,Animals", "Animals", "Panda Girl,Fox Boy"}};
    /**
     * Every table the database must have after creation or upgrade; the first ten exist in
     * versions before 4, and custom_urls only from version 4 on.
     */
    private static final List<String> TABLES = asList("all_maps", "top_10_maps", "addons", "addons_ui", "textures",
            "shaders", "skins", "skin_packs", "exclusive_maps", "russian_maps", "custom_urls");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    @Test
    public void eachBottomBarEntryShowsItsTabsListingTheirFeeds() throws Exception {
        View root = AppDriver.mainScreen().getWindow().getDecorView();
        assertShows(root, FEEDS[0][2]);
        // Compares one row's full text, which AppDriver.rows joins in layout order, so the
        // versions and date fields are checked as well as the name.
        assertEquals("Sky Island | 1.16, 1.17, 1.18, 1.19 | 2022-05-02 | Survival | Adventure", AppDriver.rows(list(root)).get(0));
        // Waits up to 10 s for the first row's image on the current page to load from the content
        // server.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(list(root), ImageView.class).getDrawable() != null, 10));
        for (String[] feed : FEEDS) {
            click(root, feed[0]);
            // The middle tab is Categories, between the feed's first and last tab names.
            assertEquals(asList(feed[1], "Categories", feed[3]), AppDriver.texts(AppDriver.find(root, FleetwoodSlidingTabLayout.class)));
            // tab takes 1 and then 3: feed[1] is checked against its list feed[2], and feed[3]
            // against feed[4].
            for (int tab = 1; tab < 5; tab += 2) {
                click(root, feed[tab]);
                assertShows(root, feed[tab + 1]);
            }
        }
    }

    @Test
    public void secondStartWithinSevenDaysAsksTheServerNothing() throws Exception {
        // The first start downloads the maps feed and stores it.
        assertShows(AppDriver.mainScreen().getWindow().getDecorView(), FEEDS[0][2]);
        // A stored list unlike the feed shows whether the feed is asked again.
        FleetwoodDatabaseHelper.shared(app).getWritableDatabase().delete("all_maps", "name = ?", new String[]{"Lava Parkour"});

        // freshApp clears singletons but not the database file or preferences, so the next start
        // sees the stored list and the recent download time.
        AppDriver.freshApp();
        View second = AppDriver.mainScreen().getWindow().getDecorView();
        // Three items, not four: the list comes from the database, not from the feed.
        assertShows(second, "Sky Island,Creeper Castle*,Neon City");
        // Gives the app 2 s in which a fetch would show; the list must stay at three.
        assertFalse(AppDriver.waitUntil(() -> listed(second).size() == 4, 2));

        // Eight days later the stored list is old: the feed is downloaded again (the new row first).
        app.getSharedPreferences("LoadingPrefs", 0).edit().putLong("MAPS", System.currentTimeMillis() - Duration.ofDays(8).toMillis()).commit();
        // Clears the singletons again so the next start rereads the aged timestamp.
        AppDriver.freshApp();
        assertShows(AppDriver.mainScreen().getWindow().getDecorView(), "Lava Parkour,Sky Island,Creeper Castle*,Neon City");
    }

    @Test
    public void serverDownOrAnsweringGarbageLeavesListsEmptyAndTheAppRunning() throws Exception {
        // With the content server stopped, every list download fails.
        ContentServer.stop();
        Activity activity = AppDriver.mainScreen();
        View root = activity.getWindow().getDecorView();
        // No row may appear within 3 s.
        assertFalse(AppDriver.waitUntil(() -> !listed(root).isEmpty(), 3));

        // Binds the port that the custom-URL lists in these tests use, freed by
        // ContentServer.stop, and answers every path with JSON cut off midway.
        HttpServer garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        garbage.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("[{\"name\": oops".getBytes());
            exchange.close();
        });
        garbage.start();
        try {
            // Switching to Add-ons makes the app fetch a feed, which now gets the broken body.
            click(root, "Add-ons");
            assertFalse(AppDriver.waitUntil(() -> !listed(root).isEmpty(), 3));
            // A failed custom-URL list publishes an empty list.
            BehaviorSubject<List<FleetwoodMapModel>> list = FleetwoodMapsProvider.instance(activity.getApplication())
                    .getCustomUrlMapsSubject("http://127.0.0.1:8765/list_winter.json", MapType.MAP);
            // Waits up to 5 s for the subject to hold a value that is an empty list.
            assertTrue(AppDriver.waitUntil(() -> list.hasValue() && list.getValue().isEmpty(), 5));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            garbage.stop(0);
        }
        // Neither failure closed the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "+ru")
    public void russianLocaleAddsRussianAndExclusiveTabs() throws Exception {
        View root = AppDriver.mainScreen().getWindow().getDecorView();
        // In this locale two tabs follow Top 10.
        assertEquals(asList("All", "Categories", "Top 10", "Russian", "Exclusive"),
                AppDriver.texts(AppDriver.find(root, FleetwoodSlidingTabLayout.class)));
        click(root, "Russian");
        assertShows(root, "Taiga Village,Metro Escape*,Block Town");
        click(root, "Exclusive");
        assertShows(root, "Crystal Caves,Sky Race*,Desert Outpost");
    }

    @Test
    public void categoriesTabListsDistinctCategoriesAndATapListsThatCategory() throws Exception {
        Activity activity = AppDriver.mainScreen();
        View root = activity.getWindow().getDecorView();
        for (String[] feed : FEEDS) {
            click(root, feed[0]);
            click(root, "Categories");
            List<String> categories = asList(feed[5].split(","));
            // Waits up to 20 s for the page to show exactly the feed's categories, in order.
            assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(list(root)).equals(categories), 20));
            // Taps within the current page only, so text with the same name elsewhere on screen is
            // not hit.
            click(list(root), feed[6]);
            assertShows(root, feed[7]);
            // Back returns from the category's list to the categories page.
            activity.onBackPressed();
            // Checked without waiting: the categories must be showing right after back.
            assertEquals(categories, AppDriver.texts(list(root)));
        }
    }

    @Test
    public void versionFilterSetsTitleAndFiltersListsAndFirstEntryClears() throws Exception {
        Activity activity = AppDriver.mainScreen();
        View root = activity.getWindow().getDecorView();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertShows(root, FEEDS[0][2]);

        // Picks 1.16 in the filter dialog.
        pickVersion(activity, toolbar, "1.16");
        // The title is the app name, a space and the chosen version.
        assertEquals("Fleetwood 1.16", toolbar.getTitle().toString());
        // Only items that support 1.16 remain, and the filter carries over to the Skins section.
        assertShows(root, "Sky Island,Lava Parkour");
        click(root, "Skins");
        assertShows(root, "Zombie Hunter,Panda Girl,Fox Boy");

        pickVersion(activity, toolbar, "All versions");
        // The first entry clears the filter; the title keeps its trailing space with an empty
        // version.
        assertEquals("Fleetwood ", toolbar.getTitle().toString());
        // The full Skins list is back.
        assertShows(root, FEEDS[3][2]);
    }

    @Test
    public void bannersShowOnTheFirstTabAndActByType() throws Exception {
        Activity activity = AppDriver.mainScreen();
        View root = activity.getWindow().getDecorView();
        // Waits up to 20 s for three banners in the strip.
        assertTrue(AppDriver.waitUntil(() -> banners(root) != null && banners(root).getChildCount() == 3, 20));
        click(root, "Categories");
        // On a tab other than the first, the banner view is hidden, so find skips it and banners
        // returns null.
        assertNull(banners(root));
        click(root, "Skins");
        // The first tab of another section shows the banners again.
        assertTrue(AppDriver.waitUntil(() -> banners(root) != null && banners(root).getChildCount() == 3, 20));
        // Returns to the first Maps tab, where the banners are tapped.
        click(root, "Maps");
        click(root, "All");

        // An application banner opens a market link with ACTION_VIEW.
        banners(root).getChildAt(0).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.blockbuilder", store.getDataString());

        // A news banner opens content whose text appears on screen.
        banners(root).getChildAt(1).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(root).contains("Sail to a bay full of pirate ships."), 5));
        // Back to the list before the next tap.
        activity.onBackPressed();

        // A list banner shows the items of a custom URL and stores them with that URL as their
        // key.
        banners(root).getChildAt(2).performClick();
        assertShows(root, "Snow Fort,Ice Palace,Winter Race*");
        assertEquals(asList("Snow Fort", "Ice Palace", "Winter Race"),
                names(FleetwoodDatabaseHelper.shared(app).loadCustomKeyMaps("http://127.0.0.1:8765/list_winter.json")));
    }

    // ---- the rules they rest on ----

    @Test
    public void databaseCreatesEveryTableAndUpgradesFrom2_3And4To5() throws Exception {
        // Version 5 starts from an empty file; 2, 3 and 4 build the older schema by hand and leave
        // the upgrade to the helper.
        for (int version : new int[]{5, 2, 3, 4}) {
            // Closes the shared helper's database so the file can be deleted; freshApp then drops
            // the helper singleton.
            FleetwoodDatabaseHelper.shared(app).close();
            AppDriver.freshApp();
            File file = app.getDatabasePath("mcpe_manager_database.db");
            SQLiteDatabase.deleteDatabase(file);
            if (version < 5) {
                // The tables as that version left them (v2's are unknown), holding one map.
                String columns = "name" + (version < 3 ? "" : ", category, image_url, map_url, backup_url, data, type, description, premium, locked"
                        + (version < 4 ? "" : ", custom_key, image_list"));
                // Values match the columns: from version 3 the row is a premium, locked item of
                // type map, and version 4 adds empty custom_key and image_list values.
                String values = "'Old Map'" + (version < 3 ? "" : ", '', '', '', '', '', 'map', '', 1, 1" + (version < 4 ? "" : ", '', ''"));
                SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
                // Ten tables before version 4, and all eleven, custom_urls included, in version 4.
                for (String table : TABLES.subList(0, version < 4 ? 10 : 11))
                    old.execSQL("CREATE TABLE " + table + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
                old.execSQL("INSERT INTO all_maps (" + columns + ") VALUES (" + values + ")");
                // Records the schema version in the file's user_version.
                old.setVersion(version);
                old.close();
            }
            FleetwoodDatabaseHelper helper = FleetwoodDatabaseHelper.shared(app);
            for (String table : TABLES) {
                // A limit of 0 returns no rows but still reports the table's columns.
                try (Cursor cursor = helper.getWritableDatabase().query(table, null, null, null, null, null, null, "0")) {
                    // Every table must have the columns of later versions, whatever version it
                    // started from.
                    assertTrue(version + table, asList(cursor.getColumnNames()).containsAll(asList("custom_key", "image_list", "supported_versions", "tags")));
                }
            }
            // The old row survives from versions 3 and 4; from version 2, and in a fresh database,
            // the maps table is empty.
            assertEquals("from " + version, version == 3 || version == 4 ? asList("Old Map") : emptyList(), names(helper.loadMaps(MAPS)));
            // Saving and loading under a custom key work after each upgrade; 1 is the count of
            // rows saved.
            assertEquals(1, helper.saveCustomKeyMaps(asList(item("name:'Listed'")), "key"));
            assertEquals(asList("Listed"), names(helper.loadCustomKeyMaps("key")));
        }
    }

    @Test
    public void gatewaysUpsertByNameReplaceACustomKeysRowsAndSearchByNameAndTags() throws Exception {
        FleetwoodDatabaseHelper helper = FleetwoodDatabaseHelper.shared(app);
        Class<?> gateway = MAPS.getGatewayClass();
        // The third model has an empty name and is not saved, so two of the three count.
        assertEquals(2, helper.saveMaps(asList(item("name:'A'"), item("name:'B',images:['b1']"), new FleetwoodMapModel("", "img", "", "")), gateway));
        // B already exists and is updated to image b2, so only C counts as new.
        assertEquals(1, helper.saveMaps(asList(item("name:'B',images:['b2']"), item("name:'C'")), gateway));
        List<FleetwoodMapModel> stored = helper.loadMaps(MAPS);
        assertEquals(asList("C", "A", "B"), names(stored));
        assertEquals(asList("b2"), stored.get(2).getImagesList());

        // Each key keeps its own row of a name that another key holds too, and unlocks only that.
        assertEquals(2, helper.saveCustomKeyMaps(asList(item("name:'X'"), item("name:'Y'")), "k1"));
        // Y gets its own row under k2, so both items count.
        assertEquals(2, helper.saveCustomKeyMaps(asList(item("name:'Y'"), item("name:'Z'")), "k2"));
        // Saving k1 again replaces its rows: Y stays, X goes, W is new, so one counts.
        assertEquals(1, helper.saveCustomKeyMaps(asList(item("name:'Y'"), item("name:'W'")), "k1"));
        assertEquals(asList("W", "Y"), names(helper.loadCustomKeyMaps("k1")));
        assertEquals(asList("Y", "Z"), names(helper.loadCustomKeyMaps("k2")));
        // Unlocks the first k2 row, which is Y, while k1's Y stays locked.
        assertTrue(helper.unlockCustomKeyMap(helper.loadCustomKeyMaps("k2").get(0)));
        assertFalse(helper.loadCustomKeyMaps("k2").get(0).isLocked());
        assertTrue(helper.loadCustomKeyMaps("k1").get(1).isLocked());

        // SearchUtils' two query builders: name and any chosen tag; any chosen tag (none chosen: all).
        helper.saveMaps(asList(item("name:'Cave Run',tags:['pvp']"), item("name:'Cave Town',tags:['city']"), item("name:'Sky',tags:['pvp','mini']")), gateway);
        // Names containing cave in any case that carry mini or pvp: only Cave Run.
        assertEquals(asList("Cave Run"), names(helper.loadMapsFiltered(MAPS, "cave", 5, asList("mini", "pvp"))));
        // With no tags chosen, every name match counts.
        assertEquals(asList("Cave Town", "Cave Run"), names(helper.loadMapsFiltered(MAPS, "cave", 5, emptyList())));
        // Tags only: Sky carries both, Cave Run carries pvp, Cave Town neither.
        assertEquals(asList("Sky", "Cave Run"), names(helper.loadMapsFilteredByCursor(MAPS, asList("mini", "pvp"))));
        // Six rows in all: A, B, C and the three saved in this step.
        assertEquals(6, helper.loadMapsFilteredByCursor(MAPS, emptyList()).size());
    }

    @Test
    public void feedItemsParseAndTypeNamesGiveTheirTypes() throws Exception {
        FleetwoodMapModel map = FleetwoodJsonParseHelper.parseMap(new JSONObject(
                "{name:'Sky',images:['a','b'],category:'Survival',tags:['pvp','pvp'],versions:['1.16'],premium:true,url:'u',date:'2022-05-02'}"), MapType.SKIN);
        // The duplicated pvp tag counts once, so one tag and one version remain.
        assertEquals(asList("Sky", "Survival", "u", "2022-05-02", asList("a", "b"), 1, 1), asList(map.getName(), map.getCategory(),
                map.getMapUrl(), map.getMap_data(), map.getImagesList(), map.getTagsList().size(), map.getVersionsList().size()));
        // A premium item starts locked, and the type passed in is kept.
        assertTrue(map.isPremium() && map.isLocked() && map.getType() == MapType.SKIN);
        // An entry with no name parses to null.
        assertNull(item("img:'i.png',premium:true"));
        // Fields of the wrong JSON type give empty lists and false instead of an error.
        FleetwoodMapModel broken = item("name:'Odd',tags:'pvp',versions:3,premium:'yes'");
        assertTrue(broken.getTagsList().isEmpty() && broken.getVersionsList().isEmpty() && !broken.isPremium());

        // Item type names match in any case, Addon included; an empty name, news and unknown names
        // give NONE.
        for (String c : "map=MAP MAP=MAP Addon=ADDON texture=TEXTURE skin=SKIN news=NONE =NONE car=NONE".split(" "))
            assertEquals(c, MapType.valueOf(c.split("=")[1]), MapType.Companion.getMapType(c.split("=")[0]));
        // Banner types match only in lower case: List and the empty name give UNKNOWN, and so does
        // map.
        for (String c : "info=INFO news=NEWS application=APPLICATION list=LIST List=UNKNOWN =UNKNOWN map=UNKNOWN".split(" "))
            assertEquals(c, BannerType.valueOf(c.split("=")[1]), BannerType.Companion.getTypeByString(c.split("=")[0]));
    }

    @Test
    public void premiumItemsSortLastAndTheDiffMatchesByNameAndShownFields() throws Exception {
        List<FleetwoodMapModel> maps = asList(item("name:'P1',premium:true"), item("name:'F1'"), item("name:'P2',premium:true"), item("name:'F2'"));
        // Free items sort before premium ones, and the stable sort keeps each group's input order.
        Collections.sort(maps);
        assertEquals(asList("F1", "F2", "P1", "P2"), names(maps));

        FleetwoodMapModel unlocked = item("name:'A',premium:true");
        unlocked.setLocked(false);
        MapModelDiffCalculator diff = new MapModelDiffCalculator(asList(item("name:'A',premium:true,category:'Old'"), item("name:'B'")),
                asList(item("name:'A',premium:true,category:'New'"), unlocked, item("name:'B',images:['b']"), item("name:'C'")));
        // Same name with another category: the same item with changed content.
        assertTrue(diff.areItemsTheSame(0, 0) && !diff.areContentsTheSame(0, 0));
        // A same-named item that is unlocked counts as changed.
        assertTrue(diff.areItemsTheSame(0, 1) && !diff.areContentsTheSame(0, 1));
        // Added images change the content.
        assertTrue(diff.areItemsTheSame(1, 2) && !diff.areContentsTheSame(1, 2));
        // Different names make different items.
        assertFalse(diff.areItemsTheSame(1, 3));
    }

    private static void pickVersion(Activity activity, Toolbar toolbar, String version) {
        // Opens the version filter as the menu item would, then idles so the dialog is shown.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_filter));
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the version in the most recent dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), version);
    }

    private static ViewGroup banners(View root) {
        FleetwoodBannerView banner = AppDriver.find(root, FleetwoodBannerView.class);
        // The strip is the banner view's first child; null when the banner view is not shown.
        return banner == null ? null : (ViewGroup) banner.getChildAt(0);
    }

    private static FleetwoodMapModel item(String json) throws Exception {
        // Wraps the fields in braces; JSONObject accepts the single quotes and unquoted keys used
        // here.
        return FleetwoodJsonParseHelper.parseMap(new JSONObject("{" + json + "}"), MapType.MAP);
    }

    private static List<String> names(List<FleetwoodMapModel> maps) {
        return maps.stream().map(FleetwoodMapModel::getName).collect(Collectors.toList());
    }

    private static void assertShows(View root, String items) throws InterruptedException {
        List<String> expected = asList(items.split(","));
        // The assertEquals after the wait gives a readable failure when the list never matches.
        AppDriver.waitUntil(() -> listed(root).equals(expected), 20);
        assertEquals(expected, listed(root));
    }

    /** What the user looks at: the current page of the shown pager, else the whole screen. */
    private static View list(View root) {
        // find skips hidden views, so this is the pager on screen.
        ViewPager pager = AppDriver.find(root, ViewPager.class);
        if (pager == null) return root;
        // The current page is the child whose left edge is currentItem times the pager width; for
        // example, page 2 of a 1080 px pager starts at 2160.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
        // Falls back to the whole screen when no child sits at that offset.
        return root;
    }

    /** The item names of the shown list, in order; * marks an item whose unlock button shows. */
    private static List<String> listed(View root) {
        List<String> items = new ArrayList<>();
        // A row's first text is its name, and a row ending in Unlock gets a star.
        for (String row : AppDriver.rows(list(root))) items.add(row.split(" \\| ")[0] + (row.endsWith("Unlock") ? "*" : ""));
        return items;
    }

    /** Taps the shown text as a finger would: on its list row, or on its nearest clickable parent. */
    private static void click(View root, String text) {
        for (TextView view : AppDriver.findAll(root, TextView.class)) {
            if (!view.getText().toString().equals(text)) continue;
            // Climbs to the first clickable ancestor, or stops at a direct child of an
            // AdapterView, whose rows take item clicks instead.
            View target = view;
            while (!target.isClickable() && !(target.getParent() instanceof AdapterView)) target = (View) target.getParent();
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                // Fires the AdapterView's item click with the row's position and id, as a tap on
                // the row would.
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            } else {
                target.performClick();
            }
            // Idles so the work posted by the tap runs before the test goes on.
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        // The failure message lists the texts that were shown.
        throw new AssertionError("no " + text + " in " + AppDriver.texts(root));
    }
}
