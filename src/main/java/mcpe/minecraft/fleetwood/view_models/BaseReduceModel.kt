/*
 * Runs a one-way state loop: onAction pushes actions into a replaying subject, a subscriber
 * reduces each one against currentState and publishes changed states on stateSubject. Implementers
 * supply reduce, logChange and applyMiddleware. The subscription is created when an action arrives
 * while it is disposed, or when initActionsSubscription is called directly.
 */
package mcpe.minecraft.fleetwood.view_models

import io.reactivex.BackpressureStrategy
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodCommonHelper

interface BaseReduceModel<STATE_CLASS : Any, ACTION_CLASS : Any> {

    var currentState: STATE_CLASS
    var actionsSubjectDisposable: Disposable?
    val actionsSubject: BehaviorSubject<ACTION_CLASS>
    val stateSubject: BehaviorSubject<STATE_CLASS>

    fun initActionsSubscription() {
        // The subject replays its latest action to a new subscriber, and the earlier subscription
        // had that one already.
        val reducedAction = actionsSubject.value
        actionsSubjectDisposable = actionsSubject
            .skipWhile { it === reducedAction }
            .toFlowable(BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.single())
            .onTerminateDetach()
            .subscribe({
                onNewAction(it)
            }, {
                it.printStackTrace()
            })
    }

    fun clearActionsDisposable() = FleetwoodCommonHelper.fleetwood_unsubscribeDisposable(actionsSubjectDisposable)

    fun onAction(action: ACTION_CLASS) {
        // Resubscribes before emitting so the new action reaches a live subscriber.
        if (FleetwoodCommonHelper.is_disposed(actionsSubjectDisposable)) initActionsSubscription()
        actionsSubject.onNext(action)
    }

    // Reduces the action into a new state and publishes it only when it changed.
    private fun onNewAction(action: ACTION_CLASS) {
        val oldState = currentState
        val newState = reduce(oldState, action)
        currentState = newState
        // Comparison uses equals, so a reduce that returns an equal copy emits nothing, though
        // logChange and applyMiddleware still run.
        if (oldState != newState) stateSubject.onNext(newState)
        logChange(oldState, newState, action)
        applyMiddleware(oldState, newState, action)
    }

    fun reduce(oldState: STATE_CLASS, action: ACTION_CLASS): STATE_CLASS
    fun logChange(oldState: STATE_CLASS, newState: STATE_CLASS, action: ACTION_CLASS)

    fun applyMiddleware(oldState: STATE_CLASS, newState: STATE_CLASS, action: ACTION_CLASS)
}
