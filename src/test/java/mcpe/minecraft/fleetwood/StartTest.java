package mcpe.minecraft.fleetwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.time.Duration;
import java.util.Calendar;

import mcpe.minecraft.fleetwood.fleetwoodactivities.FleetwoodNavigationActivityKt;
import mcpe.minecraft.fleetwood.fleetwoodactivities.NeutralAgeScreenActivity;
import mcpe.minecraft.fleetwood.fleetwoodsingletons.UserAgeManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    @Test
    public void firstStartOpensAgeScreenAfterThreeSecondsAndCloses() throws Exception {
        Activity splash = AppDriver.launch();
        assertEquals(splash, AppDriver.follow(splash, Duration.ofMillis(2900)));

        Activity next = AppDriver.follow(splash, Duration.ofMillis(100));
        assertTrue(next instanceof NeutralAgeScreenActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithStoredBirthDateOpensMainScreen() throws Exception {
        Calendar dob = Calendar.getInstance();
        dob.set(2000, Calendar.JANUARY, 1);
        UserAgeManagerImpl.Companion.getInstance(RuntimeEnvironment.getApplication()).setDob(dob);

        Activity next = AppDriver.follow(AppDriver.launch(), Duration.ofSeconds(3));
        assertTrue(next instanceof FleetwoodNavigationActivityKt);
    }
}
