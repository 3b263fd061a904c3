/*
 * Declares the search screen's contract: state comes out as an Observable, and user actions go in.
 */
package mcpe.minecraft.fleetwood.view_models;

import io.reactivex.Observable;

public interface ViewModelSearch {
    Observable<ViewModelSearchImpl.SearchModelState> getStateSubscription();

    void userAction(ViewModelSearchImpl.SearchAction.UserActions action);
}
