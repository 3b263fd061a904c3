package mcpe.minecraft.fleetwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.time.Duration;

import mcpe.minecraft.fleetwood.fleetwoodactivities.FleetwoodNavigationActivityKt;
import mcpe.minecraft.fleetwood.fleetwoodactivities.NeutralAgeScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(AppDriver.mainScreen() instanceof FleetwoodNavigationActivityKt);
    }
}
