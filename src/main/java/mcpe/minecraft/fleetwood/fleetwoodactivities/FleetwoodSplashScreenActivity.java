/*
 * Holds the splash layout for SPLASH_SCREEN_TIME seconds each time the screen is started, then
 * routes onward and finishes. A user with no stored date of birth for whom isEnLocale is true goes
 * to the age screen; everyone else goes to the main navigation screen. The timer is subscribed in
 * onStart and disposed in onStop, so leaving before it fires cancels it, and returning restarts
 * the full wait.
 */
package mcpe.minecraft.fleetwood.fleetwoodactivities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodCommonHelper;
import mcpe.minecraft.fleetwood.fleetwoodsingletons.UserAgeManagerImpl;
import mcpe.minecraft.fleetwood.fleetwoodutils.GeneralUtil;

public class FleetwoodSplashScreenActivity extends AppCompatActivity {

    //==================================================================================
    //                                  Constants
    //==================================================================================

    public static final int SPLASH_SCREEN_TIME = 3;

    //==================================================================================
    //                                  Members
    //==================================================================================

    private DisposableObserver<Long> timerDisposable;
    /**
     * Set only by the timer tick and never reset.
     */
    boolean timeHasPassed = false;

    //==================================================================================
    //                                  Override Methods
    //==================================================================================


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleetwood_activity_splash_screen);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fleetwood_launchTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing here means no navigation can start while the screen is stopped.
        fleetwood_unSubscribeFromTimer();
    }

    private void fleetwood_launchTimer() {
        // Dropping any earlier timer first keeps at most one timer live.
        fleetwood_unSubscribeFromTimer();
        timerDisposable = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long tick) {
                // Observable.timer emits a single value, so this runs once per subscription.
                timeHasPassed = true;
                onObservablesComplete();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };

        // Emitting on the main thread lets the tick start activities directly.
        Observable.timer(SPLASH_SCREEN_TIME, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(timerDisposable);
    }

    private void fleetwood_unSubscribeFromTimer() {
        FleetwoodCommonHelper.fleetwood_unsubscribeObserver(timerDisposable);
        // Clearing the field lets the next launch begin from a fresh observer.
        timerDisposable = null;
    }

    private void fleetwood_goToMainActivity() {
        Intent intent = new Intent(this, FleetwoodNavigationActivityKt.class);
        // TASK_ON_HOME with NEW_TASK makes Back from the new task return to the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void openNeutralAgeScreen() {
        Intent intent = new Intent(this, NeutralAgeScreenActivity.class);
        startActivity(intent);
        finish();
    }

    private void onObservablesComplete() {
        if (this.timeHasPassed) {
            // This static flag is set before the route is chosen, so it is set on the age-screen
            // route too.
            FleetwoodNavigationActivity.comingFromSplashScreen = true;

            boolean dobIsSet = UserAgeManagerImpl.Companion.getInstance(FleetwoodSplashScreenActivity.this.getApplication()).getDob() != null;

            // Both conditions are needed for the age screen, so a stored date of birth or a false
            // isEnLocale leads to the main screen.
            if (!dobIsSet && GeneralUtil.Companion.isEnLocale(this)) {
                openNeutralAgeScreen();
            } else {
                fleetwood_goToMainActivity();
            }
        }
    }
}
