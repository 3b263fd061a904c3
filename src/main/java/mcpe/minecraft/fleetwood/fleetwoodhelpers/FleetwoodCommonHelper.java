/*
 * Static helpers that dispose RxJava subscriptions without a null check at each call site, and
 * forward keyboard show and hide to ViewsUtils.
 */
package mcpe.minecraft.fleetwood.fleetwoodhelpers;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import mcpe.minecraft.fleetwood.fleetwoodutils.ViewsUtils;

public class FleetwoodCommonHelper {

    public static void fleetwood_unsubscribeDisposable(Disposable disposable) {
        // A null or already disposed argument is ignored, so callers may pass a field that was
        // never set or was already disposed.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }

    public static void fleetwood_unsubscribeObserver(DisposableObserver<?> observer) {
        fleetwood_unsubscribeDisposable(observer);
    }

    public static void fleetwood_unsubscribeBag(CompositeDisposable bag) {
        // Disposing a CompositeDisposable disposes everything in it, and it then disposes anything
        // added later.
        fleetwood_unsubscribeDisposable(bag);
    }

    /**
     * A missing disposable counts as disposed.
     */
    public static boolean is_disposed(Disposable disposable) {
        return disposable == null || disposable.isDisposed();
    }

    public static void showKeyboard(FragmentActivity activity, TextView view) {
        ViewsUtils.Companion.showKeyboard(activity, view);
    }

    public static void hideKeyboard(FragmentActivity activity) {
        ViewsUtils.Companion.hideKeyboard(activity);
    }
}
