/*
 * Checks the start flow through AppDriver: the splash's three-second wait and how leaving the
 * splash resets it, the age dialog and where a picked date leads, a locale that skips that dialog,
 * back navigation between bottom-bar fragments, and the helpers behind those decisions. Tests
 * advance virtual time with follow and compare the activity it returns, so each assertion marks a
 * point on the clock. freshApp acts as a restart that keeps stored data, which two tests use to
 * check that a saved birth date survives.
 */
package mcpe.minecraft.fleetwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.Calendar;

import mcpe.minecraft.fleetwood.fleetwoodactivities.FleetwoodNavigationActivity.ContainerFragment;
import mcpe.minecraft.fleetwood.fleetwoodactivities.FleetwoodNavigationActivityKt;
import mcpe.minecraft.fleetwood.fleetwoodactivities.NeutralAgeScreenActivity;
import mcpe.minecraft.fleetwood.fleetwoodsingletons.UserAgeManagerImpl;
import mcpe.minecraft.fleetwood.fleetwoodutils.DateUtil;
import mcpe.minecraft.fleetwood.fleetwoodutils.GeneralUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Every test begins from a fresh start; the empty store comes from Robolectric's per-test
     * reset, since freshApp keeps what was saved.
     */
    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    @Test
    public void firstStartOpensAgeScreenAfterThreeSecondsAndCloses() throws Exception {
        Activity splash = AppDriver.launch();
        // At 2900 ms into the wait the splash is still current; the extra 100 ms below reaches
        // exactly 3000 ms, when the age screen opens.
        assertEquals(splash, AppDriver.follow(splash, Duration.ofMillis(2900)));

        Activity next = AppDriver.follow(splash, Duration.ofMillis(100));
        assertTrue(next instanceof NeutralAgeScreenActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithStoredBirthDateOpensMainScreen() throws Exception {
        assertTrue(AppDriver.mainScreen() instanceof FleetwoodNavigationActivityKt);
    }

    @Test
    public void leavingTheSplashCancelsTheSwitchAndComingBackRestartsTheWait() throws Exception {
        Activity splash = AppDriver.launch();
        // Two seconds into the three-second wait the splash is stopped; five more seconds pass
        // without a switch, so stopping cancels the pending move.
        AppDriver.follow(splash, Duration.ofSeconds(2));
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(splash);
        assertEquals(splash, AppDriver.follow(splash, Duration.ofSeconds(5)));

        // On start the wait begins again from zero, not from the remaining second: nothing happens
        // at 2900 ms, and the age screen opens at 3000 ms.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(splash);
        assertEquals(splash, AppDriver.follow(splash, Duration.ofMillis(2900)));
        assertTrue(AppDriver.follow(splash, Duration.ofMillis(100)) instanceof NeutralAgeScreenActivity);
    }

    /**
     * The ru qualifier runs with a Russian locale, where the same 3 s wait on a first start leads
     * to the navigation activity instead of the age screen.
     */
    @Test
    @Config(qualifiers = "ru")
    public void russianFirstStartSkipsTheAgeScreen() throws Exception {
        Activity splash = AppDriver.launch();
        assertTrue(AppDriver.follow(splash, Duration.ofSeconds(3)) instanceof FleetwoodNavigationActivityKt);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void ageScreenShowsSpinnerPickerOnTodayAndIgnoresBack() throws Exception {
        Activity age = AppDriver.follow(AppDriver.launch(), Duration.ofSeconds(3));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        Calendar today = Calendar.getInstance();

        assertTrue(dialog.isShowing());
        assertEquals(DatePicker.MODE_SPINNER, picker.getMode());
        assertEquals(age.getString(R.string.enter_age), String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals(today.get(Calendar.YEAR), picker.getYear());
        assertEquals(today.get(Calendar.MONTH), picker.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());

        // Back is swallowed on the age screen: the activity keeps running and the dialog stays
        // open, so the date can't be skipped.
        age.onBackPressed();
        assertFalse(age.isFinishing());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void pickingAKidsDateWarnsStoresItOpensMainScreenAndNextStartSkipsAgeScreen() throws Exception {
        Activity age = AppDriver.follow(AppDriver.launch(), Duration.ofSeconds(3));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Ten years ago falls under the 13-year line checked in rulesBehindTheStart, so the date
        // counts as a kid's.
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        dialog.getDatePicker().updateDate(tenYearsAgo.get(Calendar.YEAR), tenYearsAgo.get(Calendar.MONTH), tenYearsAgo.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppDriver.follow(age, Duration.ZERO) instanceof FleetwoodNavigationActivityKt);
        assertTrue(age.isFinishing());
        assertEquals(age.getString(R.string.adult_content_disabled), ShadowToast.getTextOfLatestToast());
        Calendar stored = Calendar.getInstance();
        stored.setTime(UserAgeManagerImpl.Companion.getInstance(RuntimeEnvironment.getApplication()).getDob());
        // Only year and day of year are compared, so the time of day held in the stored Date does
        // not matter.
        assertEquals(tenYearsAgo.get(Calendar.YEAR), stored.get(Calendar.YEAR));
        assertEquals(tenYearsAgo.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));

        // freshApp keeps the stored date, so this launch goes from the splash straight to the
        // navigation activity after 3 s.
        AppDriver.freshApp();
        assertTrue(AppDriver.follow(AppDriver.launch(), Duration.ofSeconds(3)) instanceof FleetwoodNavigationActivityKt);
    }

    @Test
    public void backReturnsThroughOpenedFragmentsThenLeaves() throws Exception {
        // Opened fragments form a stack with MAPS_PAGER at the bottom; tapping skins and then my
        // content makes it maps, skins, my content, and each back removes the top one.
        Activity main = AppDriver.mainScreen();
        tapTab(main, R.string.fleetwood_tab_skins);
        tapTab(main, R.string.fleetwood_tab_my_content);
        main.onBackPressed();
        assertEquals(ContainerFragment.SKINS_PAGER, shown(main));
        main.onBackPressed();
        assertEquals(ContainerFragment.MAPS_PAGER, shown(main));

        tapTab(main, R.string.fleetwood_tab_skins);
        tapTab(main, R.string.fleetwood_tab_my_content);
        tapTab(main, R.string.fleetwood_tab_maps); // maps moves from the bottom to the top, once
        assertEquals(ContainerFragment.MAPS_PAGER, shown(main));
        // The stack now reads skins, SETTINGS (the fragment shown for the my-content tab), maps,
        // because reopening maps moved it rather than adding a copy; backs pop it from the top,
        // and the back taken with only skins left finishes the activity.
        main.onBackPressed();
        assertEquals(ContainerFragment.SETTINGS, shown(main));
        main.onBackPressed();
        assertEquals(ContainerFragment.SKINS_PAGER, shown(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rulesBehindTheStart() throws Exception {
        // isKid: a date picked exactly 13 years ago today is not a kid's, the day after is.
        Calendar thirteen = Calendar.getInstance();
        thirteen.add(Calendar.YEAR, -13);
        Calendar picked = Calendar.getInstance();
        // clear() zeroes every field, so the date is midnight on that day rather than this moment
        // 13 years back.
        picked.clear();
        picked.set(thirteen.get(Calendar.YEAR), thirteen.get(Calendar.MONTH), thirteen.get(Calendar.DAY_OF_MONTH));
        assertFalse(DateUtil.Companion.isKid(picked.getTime()));
        picked.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(DateUtil.Companion.isKid(picked.getTime()));

        // UserAgeManagerImpl: nothing stored reads null; a stored date reads back after a restart.
        assertNull(UserAgeManagerImpl.Companion.getInstance(RuntimeEnvironment.getApplication()).getDob());
        UserAgeManagerImpl.Companion.getInstance(RuntimeEnvironment.getApplication()).setDob(picked);
        AppDriver.freshApp();
        // setDob takes a Calendar and getDob returns a Date, so the read-back is compared with
        // picked.getTime(), midnight one day past 13 years ago.
        assertEquals(picked.getTime(), UserAgeManagerImpl.Companion.getInstance(RuntimeEnvironment.getApplication()).getDob());

        // GeneralUtil: every tag maps to its own constant; an unknown tag falls back to MAPS_PAGER.
        for (ContainerFragment fragment : ContainerFragment.values())
            assertEquals(fragment, GeneralUtil.Companion.getContainerFragmentByTag(fragment.getTag()));
        // Equal sizes, together with the round trip above, mean the map has one entry per
        // constant, with none missing or extra.
        assertEquals(ContainerFragment.values().length, GeneralUtil.Companion.getContainerFragmentsMap().size());
        assertEquals(ContainerFragment.MAPS_PAGER, GeneralUtil.Companion.getContainerFragmentByTag("unknown"));
    }

    /** Taps the bottom bar tab labelled with the given text. */
    private static void tapTab(Activity activity, int label) {
        for (TextView text : AppDriver.findAll(activity.findViewById(R.id.bottom_bar), TextView.class)) {
            if (!text.getText().toString().equals(activity.getString(label))) continue;
            // The label itself may have no click listener, so the loop climbs the parents to the
            // first view that has one and treats that view as the tab.
            View tab = text;
            while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
            tab.performClick();
            return;
        }
        throw new AssertionError("no tab " + activity.getString(label));
    }

    /** The one hosted fragment the user sees. */
    private static ContainerFragment shown(Activity activity) {
        // Looks each tag up in the fragment manager; the assertNull fails the test if a second
        // visible fragment turns up, and null is returned when none is visible.
        ContainerFragment shown = null;
        for (ContainerFragment tag : ContainerFragment.values()) {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag.getTag());
            if (fragment != null && !fragment.isHidden()) {
                assertNull(shown);
                shown = tag;
            }
        }
        return shown;
    }
}
