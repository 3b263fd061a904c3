/*
 * Keeps the state of a map search screen and turns user actions into a filtered map list. Each
 * action goes through reduce, which builds the next immutable state, and then applyMiddleware,
 * which pushes the new search values into subjectSearchFilter. That stream waits out a 500 ms
 * debounce, asks the provider for matching maps, and sends the result back as a ListUpdated
 * action, which reduce stores in filteredMaps. The view reads states through getStateSubscription
 * on the main thread. SearchValues and TagsInfo are data classes that change only by copying.
 */
package mcpe.minecraft.fleetwood.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodCommonHelper
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums.DownloadFileType
import mcpe.minecraft.fleetwood.fleetwoodmodel.Tags
import mcpe.minecraft.fleetwood.fleetwoodsingletons.FleetwoodMapsProvider
import mcpe.minecraft.fleetwood.fleetwoodutils.SearchUtils
import mcpe.minecraft.fleetwood.view_models.ViewModelSearchImpl.SearchAction.ListUpdated
import mcpe.minecraft.fleetwood.view_models.ViewModelSearchImpl.SearchAction.UserActions

class ViewModelSearchImpl(application: Application) : AndroidViewModel(application), BaseReduceModel<ViewModelSearchImpl.SearchModelState, ViewModelSearchImpl.SearchAction>, ViewModelSearch {
    private val provider = FleetwoodMapsProvider.instance(getApplication())
    override var currentState: SearchModelState = SearchModelState()
    override val actionsSubject: BehaviorSubject<SearchAction> = BehaviorSubject.create()
    override val stateSubject: BehaviorSubject<SearchModelState> = BehaviorSubject.createDefault(currentState)
    /**
     * Seeded with the default values, so one query with an empty filter runs about 500 ms after
     * construction, before the user does anything.
     */
    private val subjectSearchFilter: BehaviorSubject<SearchValues> = BehaviorSubject.createDefault(currentState.searchValues)
    override var actionsSubjectDisposable: Disposable? = null
    private var filterDisposable: Disposable? = null

    init {
        // The actions subscription is set up before the filter stream, because the stream's
        // results come back in as actions.
        initActionsSubscription()
        initFilterSubscription()
    }

     private fun initFilterSubscription() {
        // Filters sent within 500 ms of each other collapse into one query on the last of them.
        // LATEST keeps only the newest filter while a query is still running.
        filterDisposable = subjectSearchFilter
                .debounce(500, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .map {
                    try {
                        ListUpdated(provider.getMapsByFilter(it))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A failing query gives an empty list with its throwable, and the stream
                        // goes on with the next filter.
                        ListUpdated(emptyList(), e)
                    }
                }
                .subscribe({
                    // This runs on the thread that delivers the query result, not the main thread.
                    onAction(it)
                }, {
                    // An error that reaches here ends the subscription, so later filter changes
                    // start no query. The view still gets an empty list with the error.
                    it.printStackTrace()
                    onAction(ListUpdated(emptyList(), it))
                })
    }

    override fun onCleared() {
        super.onCleared()
        // A query still waiting out the debounce must not reach a cleared view model.
        FleetwoodCommonHelper.fleetwood_unsubscribeDisposable(filterDisposable)
    }

    /**
     * Every user action resends the search values, even when they did not change. ListUpdated
     * sends nothing; if it did, each result would start another query.
     */
    override fun applyMiddleware(oldState: SearchModelState, newState: SearchModelState, action: SearchAction) {
        when (action){
            is UserActions.SearchTextChange->{
                updateFilter(newState.searchValues)
            }
            is UserActions.SearchTypesChanged->{
                updateFilter(newState.searchValues)
            }
            is ListUpdated->{

            }

            UserActions.Reset -> {
                updateFilter(newState.searchValues)
            }
            is UserActions.SearchTagsSelectionChanged->{
                updateFilter(newState.searchValues)
            }
            is UserActions.RemoveTag->{
                updateFilter(newState.searchValues)
            }
            is UserActions.SelectTag -> {
                updateFilter(newState.searchValues)
            }
        }.exhaustive
    }

    private fun updateFilter(newFilter: SearchValues){
        subjectSearchFilter.onNext(newFilter)
    }

    /**
     * Builds a new state from oldState and never changes it. For example, SearchTextChange("cow")
     * sets searchText to "cow", but filteredMaps keeps the old list until the matching ListUpdated
     * arrives.
     */
    override fun reduce(oldState: SearchModelState, action: SearchAction): SearchModelState {
        return when(action){
            is UserActions.SearchTextChange->{
                oldState.copy(searchValues = oldState.searchValues.copy(searchText = action.value))
            }
            is UserActions.SearchTypesChanged->{
                oldState.copy(searchValues = oldState.searchValues.updateTypeList(action.type, action.isChecked))
            }
            is ListUpdated->{
                // A successful result has a null error, so it also clears the error left by an
                // earlier failed query.
                oldState.copy(filteredMaps = action.newValue, filterMapError = action.error)
            }
            UserActions.Reset -> {
                // Restores the default SearchValues, including a TagsInfo that lists all tags. The
                // old filteredMaps stays until the next result.
                oldState.copy(searchValues = SearchValues())
            }
            is UserActions.SearchTagsSelectionChanged->{
                oldState.copy(searchValues = oldState.searchValues.updateTagsSelection(action.newIndices))
            }
            is UserActions.RemoveTag->{
                oldState.copy(searchValues = oldState.searchValues.removeTag(action.tag))
            }
            is UserActions.SelectTag -> {
                oldState.copy(searchValues = oldState.searchValues.selectTag(action.tag))
            }
        }
    }

    /**
     * stateSubject is a BehaviorSubject, so a new subscriber gets the current state at once and
     * then every later one, delivered on the main thread.
     */
    override fun getStateSubscription(): Observable<SearchModelState> {
        return stateSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
    }

    override fun userAction(action: UserActions) {
        onAction(action)
    }

    override fun logChange(oldState: SearchModelState, newState: SearchModelState, action: SearchAction) {
    }

    /**
     * A null filterMapError means the last query finished without an exception.
     */
    data class SearchModelState(
            val searchValues: SearchValues = SearchValues(),
            val filteredMaps: List<FleetwoodMapModel> = emptyList(),
            val filterMapError: Throwable? = null
    )

    data class SearchValues(
            val searchText: String = "",
            val selectedTypesSet: Set<DownloadFileType> = emptySet(),
            val tagsInfo: TagsInfo = TagsInfo()
    ){
        /**
         * Whitespace-only text counts as empty. Tags are checked through their indices, not
         * through the name set.
         */
        fun isEmpty() = this.searchText.isBlank() && this.selectedTypesSet.isEmpty() && this.tagsInfo.selectedTagsIndices.isEmpty()
        fun getCompleteFilteredTypesList(): List<DownloadFileType> {
            // No checked type means every type. With nothing checked, the filter covers
            // SearchUtils.allTypes, not an empty list.
            return if (selectedTypesSet.isEmpty()){
                SearchUtils.allTypes
            }else{
                selectedTypesSet.toList()
            }
        }

        fun updateTypeList(type: DownloadFileType, isChecked: Boolean):SearchValues{
            val newSet = if (isChecked){
                selectedTypesSet + type
            }else{
                selectedTypesSet - type
            }
            // A type change also rebuilds the available tags, because the tags on offer depend on
            // the chosen types.
            return this.copy(selectedTypesSet = newSet, tagsInfo = tagsInfo.update(newSet))
        }

        fun getSelectedTagsList(): List<String> {
           return tagsInfo.selectedTagsSet.toList()
        }

        /**
         * Each index is looked up in availableTags, and an index past its end adds no name to the
         * set. The index list is stored as it was passed.
         */
        fun updateTagsSelection(newIndices: List<Int>): SearchValues {
            val selectedSet = mutableSetOf<String>()
            newIndices.forEach {
                tagsInfo.availableTags.getOrNull(it)?.tag?.let {tag ->
                    selectedSet.add(tag)
                }
            }
            return this.copy(tagsInfo = this.tagsInfo.copy(selectedTagsSet = selectedSet, selectedTagsIndices = newIndices))
        }

        /**
         * Drops the first selected index whose tag has this name. If the tag is not selected, it
         * returns an unchanged copy.
         */
        fun removeTag(tag: String): SearchValues {
            tagsInfo.selectedTagsIndices.forEach {index ->
                if(tagsInfo.availableTags.getOrNull(index)?.tag == tag){
                    return updateTagsSelection(tagsInfo.selectedTagsIndices - index)
                }
            }
            return this.copy()
        }

        fun selectTag(tag: String): SearchValues {
            // Finds the tag's position in availableTags, so the index follows the current sorted
            // order. A tag already selected keeps its one index.
            tagsInfo.availableTags.forEachIndexed { index, tags ->
                if(tags.tag == tag){
                    return updateTagsSelection((tagsInfo.selectedTagsIndices + index).distinct())
                }
            }
            // A name that is in no available tag leaves the selection as it is.
            return this.copy()
        }
    }

    /**
     * selectedTagsIndices are positions in availableTags, so they have to be rebuilt whenever that
     * list changes. selectedTagsSet holds the same selection by tag name.
     */
    data class TagsInfo(
            val availableTags: List<Tags> = Tags.values().sorted(),
            val selectedTagsSet: Set<String> = emptySet(),
            val selectedTagsIndices: List<Int> = emptyList())
    {
        /**
         * Joins the tag sets of all the given types. For example, if one type gives {x, y} and
         * another gives {y, z}, the new list is the sorted x, y, z. If the old selection was y and
         * w, only y's new index is kept and w is dropped.
         */
        fun update(newTypesSet: Set<FleetwoodEnums.DownloadFileType>): TagsInfo {
            val newAvailableSet = mutableSetOf<Tags>()
            newTypesSet.forEach { newType ->
                newAvailableSet.addAll(newType.getTagsSet())
            }

            // No types, or types without tags, fall back to offering all tags.
            if (newAvailableSet.isEmpty()){
                newAvailableSet.addAll(Tags.allTagsSet)
            }

            val newTagList = newAvailableSet.sorted()
            // When the list is unchanged, the old indices still point to the same tags, so they
            // are kept.
            if (newTagList == availableTags){
                return this.copy()
            }

            val selectedTagsIndices = mutableListOf<Int>()
            val selectedTagsSet = mutableSetOf<String>()
            newTagList.forEachIndexed { index, tags ->
                if (this.selectedTagsSet.contains(tags.tag)) {
                    selectedTagsIndices.add(index)
                    selectedTagsSet.add(tags.tag)
                }
            }
            return TagsInfo(availableTags = newTagList, selectedTagsSet = selectedTagsSet, selectedTagsIndices = selectedTagsIndices)
        }
    }

    /**
     * userAction accepts only UserActions, so the view cannot send ListUpdated. Only the filter
     * stream produces it.
     */
    sealed class SearchAction {
        sealed class UserActions: SearchAction() {
            object Reset: UserActions()
            data class SearchTextChange(val value: String): UserActions()
            data class SearchTypesChanged(val type: DownloadFileType, val isChecked: Boolean): UserActions()
            data class RemoveTag(val tag: String): UserActions()
            data class SelectTag(val tag: String): UserActions()
            data class SearchTagsSelectionChanged(val newIndices: List<Int>): UserActions()
        }

        /**
         * When a query fails, newValue is empty and error holds the exception.
         */
        data class ListUpdated(val newValue: List<FleetwoodMapModel>, val error: Throwable? = null): SearchAction()
    }
}
