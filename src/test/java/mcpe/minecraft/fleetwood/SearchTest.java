/*
 * Robolectric tests of search in four layers: the screens, the ViewModelSearchImpl reducer,
 * SearchValues tag bookkeeping, and FleetwoodMapsProvider reading the database. On screen, search
 * is opened from the toolbar or from a tag chip in details. UI tests reach it by waiting for the
 * maps list, opening the second bottom tab so the add-ons table fills, then selecting the search
 * menu item. Fragments are found by the tags "search", "details" and "addons_pager", and results
 * are read from the list adapter once the debounce has passed. The reducer and SearchValues tests
 * are pure calls; the database tests save parsed JSON items through gateway classes and then query
 * them with filters.
 */
package mcpe.minecraft.fleetwood;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.emptySet;
import static java.util.Collections.singleton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.google.android.material.chip.Chip;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mcpe.minecraft.fleetwood.fleetwoodadapters.FleetwoodCardsListAdapter;
import mcpe.minecraft.fleetwood.fleetwooddatabase.FleetwoodDatabaseHelper;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayAddonsUi;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewaySkinPacks;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums.DownloadFileType;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodJsonParseHelper;
import mcpe.minecraft.fleetwood.fleetwoodmodel.Tags;
import mcpe.minecraft.fleetwood.fleetwoodsingletons.FleetwoodMapsProvider;
import mcpe.minecraft.fleetwood.view_models.ViewModelSearchImpl;
import mcpe.minecraft.fleetwood.view_models.ViewModelSearchImpl.SearchAction.ListUpdated;
import mcpe.minecraft.fleetwood.view_models.ViewModelSearchImpl.SearchAction.UserActions;
import mcpe.minecraft.fleetwood.view_models.ViewModelSearchImpl.SearchModelState;
import mcpe.minecraft.fleetwood.view_models.ViewModelSearchImpl.SearchValues;
import mcpe.minecraft.fleetwood.view_models.ViewModelSearchImpl.TagsInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Shared by the UI, reducer and database tests as the context for the view model and the
     * database helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    /** From the start: the maps list loads, the user opens Add-ons (its table fills), then search. */
    private AppCompatActivity openSearchAfterAddons() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) AppDriver.mainScreen();
        View root = activity.getWindow().getDecorView();
        // Waits for the first list to have rows before touching the tabs, so the app has finished
        // its initial load.
        assertTrue(AppDriver.waitUntil(() -> !AppDriver.rows(root).isEmpty(), 20));
        // The bottom navigation tab class is looked up by name, and index 1 is the second tab in
        // tree order.
        Class<?> tabType = Class.forName("com.ashokvarma.bottomnavigation.BottomNavigationTab");
        List<View> tabs = new ArrayList<>();
        for (View view : AppDriver.findAll(root, View.class)) if (tabType.isInstance(view)) tabs.add(view);
        tabs.get(1).performClick();
        // Modern Furniture appearing means the add-ons data is in place, which the later searches
        // rely on.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.rows(root).toString().contains("Modern Furniture"), 20));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The menu item is selected by calling the activity directly instead of clicking the
        // toolbar view.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_search));
        return activity;
    }

    private static View shown(AppCompatActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null for a missing or hidden fragment, so tests can assert that search has
        // closed.
        return fragment != null && fragment.isVisible() ? fragment.getView() : null;
    }

    /** Lets the 500 ms debounce pass, then waits until the listed results are the given names. */
    private static void assertResults(View search, String... names) throws InterruptedException {
        RecyclerView list = search.findViewById(R.id.recycler_maps);
        Set<String> expected = new HashSet<>(asList(names));
        // 600 ms covers the 500 ms debounce, so the pending filter is sent before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Results may arrive later, so this polls; its outcome is ignored and the assert below
        // gives the failure message instead.
        AppDriver.waitUntil(() -> expected.equals(names(((FleetwoodCardsListAdapter) list.getAdapter()).mDataset)), 10);
        assertEquals(expected, names(((FleetwoodCardsListAdapter) list.getAdapter()).mDataset));
    }

    private static Set<String> names(List<FleetwoodMapModel> maps) {
        Set<String> names = new HashSet<>();
        for (FleetwoodMapModel map : maps) names.add(map.getName());
        return names;
    }

    /** Taps the shown list row that holds the given name. */
    private static void tapRow(View root, String name) {
        // Only rows currently laid out as children are searched, so the target row must be on
        // screen.
        for (RecyclerView list : AppDriver.findAll(root, RecyclerView.class)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains(name)) {
                    list.getChildAt(i).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + name + " in " + AppDriver.rows(root));
    }

    private static Chip chip(View group, String text) {
        for (Chip chip : AppDriver.findAll(group, Chip.class)) if (chip.getText().toString().equals(text)) return chip;
        throw new AssertionError("no chip " + text + " in " + AppDriver.texts(group));
    }

    @Test
    public void searchFromToolbarAndFromTag() throws Exception {
        // Opened from the toolbar, the field is shown and focused, and with no text there are no
        // results.
        AppCompatActivity activity = openSearchAfterAddons();
        View search = shown(activity, "search");
        EditText field = search.findViewById(R.id.edit_search);
        assertTrue(field.isShown() && field.isFocused());
        assertResults(search);

        // "an" matches Sky Island and Farm Animals Plus, one of them a map and the other an
        // add-on, so text search spans types.
        field.setText("an");
        assertResults(search, "Sky Island", "Farm Animals Plus");

        View types = search.findViewById(R.id.group_types);
        chip(types, activity.getString(R.string.fleetwood_title_section1_addons)).performClick();
        assertResults(search, "Farm Animals Plus");

        // The tag dialog lists the four add-on tags once the looper has run; the first two, Mod
        // and Furniture, are chosen.
        search.findViewById(R.id.btn_add_first_tag).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("Mod", "Furniture", "Weapons", "Animals"), AppDriver.rows(dialog.getWindow().getDecorView()));
        RecyclerView items = DialogListExtKt.getRecyclerView(dialog);
        items.getChildAt(0).performClick();
        items.getChildAt(1).performClick();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        View tags = search.findViewById(R.id.group_tags);
        assertResults(search, "Farm Animals Plus");
        assertEquals(asList("Mod", "Furniture"), AppDriver.texts(tags));

        // With Furniture alone nothing matches, while Mod and Furniture together found Farm
        // Animals Plus, so an item needs any one of the selected tags.
        chip(tags, "Mod").performClick();
        assertResults(search);
        assertEquals(asList("Furniture"), AppDriver.texts(tags));
        // Clearing all tags brings the result back, shows the add-first-tag button and hides the
        // tag group.
        search.findViewById(R.id.btn_remove_tags).performClick();
        assertResults(search, "Farm Animals Plus");
        assertTrue(search.findViewById(R.id.btn_add_first_tag).isShown());
        assertFalse(tags.isShown());

        tapRow(search, "Farm Animals Plus");
        assertTrue(AppDriver.texts(shown(activity, "details")).contains("Farm Animals Plus"));

        // Back from details returns to the same search view; the first back button closes only the
        // field, the second closes search.
        activity.onBackPressed();
        assertSame(search, shown(activity, "search"));
        search.findViewById(R.id.btn_back).performClick();
        assertFalse(field.isShown());
        assertSame(search, shown(activity, "search"));
        search.findViewById(R.id.btn_back).performClick();
        assertNull(shown(activity, "search"));

        // A tag tap in details opens search on that tag with the field closed (new, then reused).
        tapRow(shown(activity, "addons_pager"), "Modern Furniture");
        // A details tag opens search with the field hidden and that single tag; a later tag reuses
        // the same view and replaces the tag.
        chip(shown(activity, "details").findViewById(R.id.tags_group), "Furniture").performClick();
        search = shown(activity, "search");
        assertFalse(search.findViewById(R.id.edit_search).isShown());
        assertResults(search, "Modern Furniture");
        assertEquals(asList("Furniture"), AppDriver.texts(search.findViewById(R.id.group_tags)));
        tapRow(search, "Modern Furniture");
        chip(shown(activity, "details").findViewById(R.id.tags_group), "Mod").performClick();
        assertSame(search, shown(activity, "search"));
        assertResults(search, "Modern Furniture", "Farm Animals Plus");
        assertEquals(asList("Mod"), AppDriver.texts(search.findViewById(R.id.group_tags)));
    }

    @Test
    public void failingQueryReachesTheToast() throws Exception {
        AppCompatActivity activity = openSearchAfterAddons();
        // Dropping the skins table makes any query that reads skins fail, and "sky" searches every
        // type.
        FleetwoodDatabaseHelper.shared(app).getWritableDatabase().execSQL("DROP TABLE skins");
        ((EditText) shown(activity, "search").findViewById(R.id.edit_search)).setText("sky");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("no such table: skins"));

        // The next filter is still heard: add-ons alone are read without the dropped table.
        View search = shown(activity, "search");
        // Limiting to add-ons avoids the dropped table, which shows that search still reacts after
        // an error.
        chip(search.findViewById(R.id.group_types), activity.getString(R.string.fleetwood_title_section1_addons)).performClick();
        ((EditText) search.findViewById(R.id.edit_search)).setText("an");
        assertResults(search, "Farm Animals Plus");
    }

    /**
     * Tags are added one by one through selectTag, so a tag not offered for the given types is
     * dropped.
     */
    private static SearchValues values(String text, Set<DownloadFileType> types, String... tags) {
        SearchValues values = new SearchValues(text, types, new TagsInfo());
        for (String tag : tags) values = values.selectTag(tag);
        return values;
    }

    @Test
    public void reducerAppliesEachAction() {
        ViewModelSearchImpl model = new ViewModelSearchImpl(app);
        SearchModelState state = new SearchModelState();
        state = model.reduce(state, new UserActions.SearchTextChange("cave"));
        assertEquals("cave", state.getSearchValues().getSearchText());
        // Checking skins and maps then unchecking maps leaves skins as the only type.
        state = model.reduce(state, new UserActions.SearchTypesChanged(DownloadFileType.SKINS, true));
        state = model.reduce(state, new UserActions.SearchTypesChanged(DownloadFileType.MAPS, true));
        state = model.reduce(state, new UserActions.SearchTypesChanged(DownloadFileType.MAPS, false));
        assertEquals(singleton(DownloadFileType.SKINS), state.getSearchValues().getSelectedTypesSet());
        // Skins offer HORROR, ANIMALS, HD: indices follow that list.
        state = model.reduce(state, new UserActions.SearchTagsSelectionChanged(asList(0, 2)));
        assertEquals(new HashSet<>(asList("horror", "hd")), state.getSearchValues().getTagsInfo().getSelectedTagsSet());
        state = model.reduce(state, new UserActions.RemoveTag("horror"));
        state = model.reduce(state, new UserActions.SelectTag("animals"));
        // After removing horror and selecting animals the indices are [2, 1], kept in selection
        // order rather than sorted.
        assertEquals(asList(2, 1), state.getSearchValues().getTagsInfo().getSelectedTagsIndices());
        assertEquals(new HashSet<>(asList("animals", "hd")), state.getSearchValues().getTagsInfo().getSelectedTagsSet());

        RuntimeException error = new RuntimeException("query failed");
        // A failed update stores the error; the next successful update replaces the list and
        // clears the error.
        state = model.reduce(state, new ListUpdated(emptyList(), error));
        assertSame(error, state.getFilterMapError());
        List<FleetwoodMapModel> found = asList(new FleetwoodMapModel("Cave", "", "", ""));
        state = model.reduce(state, new ListUpdated(found, null));
        assertEquals(found, state.getFilteredMaps());
        assertNull(state.getFilterMapError());

        // Reset restores default values but keeps the last filtered maps.
        state = model.reduce(state, UserActions.Reset.INSTANCE);
        assertEquals(new SearchValues(), state.getSearchValues());
        assertEquals(found, state.getFilteredMaps());
    }

    @Test
    public void tagSelectionFollowsTheTagsOfferedForTheTypes() {
        // All tags are offered at first; HORROR (index 3) and HD (11) are selected.
        SearchValues values = values("", emptySet(), "horror", "hd");
        // With no type, every Tags value is offered, so the indices are positions in
        // Tags.values(): horror 3, hd 11.
        assertEquals(asList(3, 11), values.getTagsInfo().getSelectedTagsIndices());

        // For skins the same tags are mapped to their places in the skins list, 0 and 2.
        SearchValues skins = values.updateTypeList(DownloadFileType.SKINS, true);
        assertEquals(asList(Tags.HORROR, Tags.ANIMALS, Tags.HD), skins.getTagsInfo().getAvailableTags());
        assertEquals(asList(0, 2), skins.getTagsInfo().getSelectedTagsIndices());

        // Unchecking every type offers all tags again; add-ons offer neither tag, so the selection goes.
        TagsInfo all = skins.updateTypeList(DownloadFileType.SKINS, false).getTagsInfo();
        // Unchecking skins returns to every tag, and the indices go back to 3 and 11.
        assertEquals(asList(Tags.values()), all.getAvailableTags());
        assertEquals(asList(3, 11), all.getSelectedTagsIndices());
        // Adding add-ons before dropping skins leaves only add-on tags offered, so both selected
        // tags are removed.
        TagsInfo addons = skins.updateTypeList(DownloadFileType.ADDONS, true).updateTypeList(DownloadFileType.SKINS, false).getTagsInfo();
        assertEquals(emptyList(), addons.getSelectedTagsIndices());
        assertEquals(emptySet(), addons.getSelectedTagsSet());
    }

    @Test
    public void removeAndSelectTagOnlyTouchOfferedTags() {
        // Maps do not offer hd, so selecting it or an unknown tag returns equal values; pvp is
        // index 4 in the maps list.
        SearchValues maps = values("", emptySet()).updateTypeList(DownloadFileType.MAPS, true);
        assertEquals(maps, maps.selectTag("hd"));
        assertEquals(maps, maps.selectTag("unknown"));
        SearchValues pvp = maps.selectTag("pvp");
        assertEquals(asList(4), pvp.getTagsInfo().getSelectedTagsIndices());
        // Removing a tag that is not selected changes nothing, and removing pvp restores values
        // equal to the start.
        assertEquals(pvp, pvp.removeTag("city"));
        assertEquals(maps, pvp.removeTag("pvp"));
    }

    @Test
    public void searchValuesAreEmptyOnlyWithBlankTextNoTypeAndNoTag() {
        // Text of spaces alone counts as empty; any text, type or tag makes the values non-empty.
        assertTrue(values("  ", emptySet()).isEmpty());
        assertFalse(values("a", emptySet()).isEmpty());
        assertFalse(values("", singleton(DownloadFileType.SKINS)).isEmpty());
        assertFalse(values("", emptySet(), "pvp").isEmpty());
    }

    private void save(Class<?> gateway, String name, String tag) throws Exception {
        // Every item is parsed as a SKIN map whichever gateway stores it, so the gateway class
        // alone decides its table.
        JSONObject json = new JSONObject().put("name", name).put("tags", new JSONArray().put(tag));
        FleetwoodDatabaseHelper.shared(app).saveMaps(asList(FleetwoodJsonParseHelper.parseMap(json, FleetwoodMapModel.MapType.SKIN)), gateway);
    }

    private Set<String> found(SearchValues values) {
        return names(FleetwoodMapsProvider.instance(app).getMapsByFilter(values));
    }

    @Test
    public void mapsByFilterReadsEveryTypesTable() throws Exception {
        // Six skin packs with odd numbers tagged horror and even numbers tagged animals, plus two
        // add-on UI items.
        for (int i = 1; i <= 6; i++) save(FleetwoodGatewaySkinPacks.class, "Cave Pack " + i, i % 2 == 0 ? "animals" : "horror");
        save(FleetwoodGatewayAddonsUi.class, "Dark Cave UI", "mod");
        save(FleetwoodGatewayAddonsUi.class, "Bright UI", "mod");

        // Text: a case-blind part of the name, at most 5 per type.
        Set<String> text = found(values("CAVE", emptySet()));
        // Seven names contain "cave", but only 6 come back: 5 skin packs plus Dark Cave UI, the
        // per-type limit.
        assertEquals(6, text.size());
        assertTrue(text.contains("Dark Cave UI"));
        // Text and tag together: only the three horror packs, which fits under the limit.
        assertEquals(new HashSet<>(asList("Cave Pack 1", "Cave Pack 3", "Cave Pack 5")), found(values("cave", emptySet(), "horror")));

        // Tags only: every item of every type carrying one of them, no limit; a type alone lists the type.
        assertEquals(8, found(values("", emptySet(), "mod", "horror", "animals")).size());
        // A type with no text or tag lists every item of that type, here both UI items.
        assertEquals(2, found(values("", singleton(DownloadFileType.ADDONS_UI))).size());

        // Blank filter values return an empty list instead of every item.
        assertTrue(FleetwoodMapsProvider.instance(app).getMapsByFilter(values(" ", emptySet())).isEmpty());
    }
}
