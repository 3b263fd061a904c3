/*
 * Holds a text filter that starts as an empty string; updateFilter replaces it, and
 * getFilterSubscription replays the latest filter and then delivers updates on the Android main
 * thread.
 */
package mcpe.minecraft.fleetwood.view_models

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class ViewModelFiltering : ViewModel() {
    private var filterSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    fun updateFilter(filter: String) = filterSubject.onNext(filter)
    fun getFilterSubscription(): Observable<String> = filterSubject
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .onTerminateDetach()
}
