/*
 * Runs a search screen over map cards: type chips, tag chips, a text field and a card list all
 * send SearchAction.UserActions to viewModelSearch and are redrawn from the states it emits. The
 * state stream is subscribed in onStart and disposed in onStop, and each emission refreshes the
 * adapter, the text field, the type chips and, when the tag info changed, the tag chips. Arguments
 * are parsed in onCreateView, then initViews builds the chips and listeners and ends with
 * fleetwood_refreshAfterBundle, which resets the search and either applies the initial tag or
 * opens the text field. Card clicks hand the item at that position to a NavigationListener held
 * weakly.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.EnumMap

import mcpe.minecraft.fleetwood.R
import mcpe.minecraft.fleetwood.FleetwoodAllMapsAdapterListener
import mcpe.minecraft.fleetwood.fleetwoodactivities.FleetwoodNavigationActivityKt
import mcpe.minecraft.fleetwood.fleetwoodadapters.FleetwoodCardsListAdapter
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodCommonHelper
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums
import mcpe.minecraft.fleetwood.fleetwoodmodel.Tags
import mcpe.minecraft.fleetwood.fleetwoodutils.ViewsUtils
import mcpe.minecraft.fleetwood.fleetwoodutils.updateText
import mcpe.minecraft.fleetwood.view_models.ViewModelSearch
import mcpe.minecraft.fleetwood.view_models.ViewModelSearchImpl
import mcpe.minecraft.fleetwood.view_models.ViewModelSearchImpl.SearchAction

class FleetwoodFragmentSearch : FleetwoodBaseFragment(), FleetwoodAllMapsAdapterListener {

    /**
     * Set only when attached to FleetwoodNavigationActivityKt and scoped to that activity by
     * ViewModelProvider, so it lives as long as the activity; while null, every user action here
     * is silently dropped because all calls go through ?.
     */
    var viewModelSearch: ViewModelSearch? = null
    /**
     * Weak so this fragment does not keep the activity reachable; when get() returns null, a card
     * click does nothing.
     */
    private var mapSelectListener: WeakReference<FleetwoodBaseFragmentMapList.NavigationListener>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Activity) {
            if (context is FleetwoodNavigationActivityKt) {
                this.viewModelSearch = ViewModelProvider(context).get(ViewModelSearchImpl::class.java)
            }
        }

        if (context is FleetwoodBaseFragmentMapList.NavigationListener) {
            mapSelectListener = WeakReference(context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreate(savedInstanceState)
        // Parsed before the view exists so initTag is ready when initViews calls
        // fleetwood_refreshAfterBundle.
        fleetwood_parseBundle(arguments)
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        initAdapter()
        initTypeChips()
        initTagViews()
        // The tag area starts in the empty mode until a state with selected tags arrives through
        // updateTags.
        addFirstTagMode()
        view!!.findViewById<ImageView>(R.id.btn_search).setOnClickListener {
            toggleSearch()
        }

        view!!.findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            // Back first closes an open text field and only a second press leaves the screen.
            if (checkIfCanGoBack()){
                activity?.onBackPressed()
            }
        }

        view!!.findViewById<EditText>(R.id.edit_search).addTextChangedListener(searchTextChangeListener)

        view!!.findViewById<EditText>(R.id.edit_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    stopSearch()
                }
                // Returning false leaves the action unconsumed, so default editor handling still
                // runs after the field is hidden.
                return false;
            }
        })


        // Kept last so the reset and the initial tag or search run only after every chip and
        // listener is in place.
        fleetwood_refreshAfterBundle()
    }

    /**
     * Starts empty and is refilled on each state; click positions index its mDataset.
     */
    private val adapterMaps = FleetwoodCardsListAdapter(listOf(), this)

    private fun initAdapter() {
        context?.also {
            view?.findViewById<RecyclerView>(R.id.recycler_maps)?.layoutManager = LinearLayoutManager(it)
            view?.findViewById<RecyclerView>(R.id.recycler_maps)?.adapter = adapterMaps
        }

    }

    private val typeChipClickListener = object : View.OnClickListener{
        override fun onClick(v: View?) {
            if (v is Chip) {
                // The tag holds the URL part resource id set in initTypeChips; a chip with no Int
                // tag or an id that maps to no type is ignored.
                val urlPartResId = v.tag as? Int ?: return
                val fileType = FleetwoodEnums.DownloadFileType.getByResId(urlPartResId) ?: return

                viewModelSearch?.apply {
                    // Only the new checked flag is sent; the view model keeps the selected set,
                    // and updateTypeChips writes it back onto every chip.
                    userAction(SearchAction.UserActions.SearchTypesChanged(fileType, v.isChecked))
                }
            }
        }
    }

    private val tagChipClickListener = object  : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v is Chip) {
                // Both the chip body and its close icon use this listener, so any tap on a tag
                // chip removes that tag.
                val tag = v.tag as? String ?: return
                viewModelSearch?.apply {
                    userAction(SearchAction.UserActions.RemoveTag(tag))
                }
            }
        }
    }

    /**
     * EnumMap iterates in enum declaration order; filled once in initTypeChips and used only to
     * set checked states.
     */
    private val typeChipsMap = EnumMap<FleetwoodEnums.DownloadFileType, Chip>(FleetwoodEnums.DownloadFileType::class.java)

    private val typeChipsList = listOf(FleetwoodEnums.DownloadFileType.MAPS,
            FleetwoodEnums.DownloadFileType.ADDONS,
            FleetwoodEnums.DownloadFileType.TEXTURES,
            FleetwoodEnums.DownloadFileType.SHADERS,
            FleetwoodEnums.DownloadFileType.SKINS,
            FleetwoodEnums.DownloadFileType.SKINPACKS)

    private fun initTypeChips() {
        context?.also {
            for (type in typeChipsList) {
                val chip = Chip(it)
                chip.isCheckable = true
                chip.text = getString(type.titleResId)
                chip.setOnClickListener(typeChipClickListener)
                // Tagged with the resource id rather than the enum so the click listener can map
                // it back through getByResId.
                chip.tag = type.getUrlPartResId()
                typeChipsMap.put(type, chip)
                view!!.findViewById<ChipGroup>(R.id.group_types).addView(chip)
            }
        }
    }

    /**
     * Keyed by the same string stored in each chip's tag, which is what selectedTagsSet is matched
     * against.
     */
    private val tagsChipsMap = HashMap<String, Chip>()

    private fun initTagViews() {
        context?.also {
            for (tag in Tags.values()) {
                val chip = Chip(it)
                chip.isCheckable = false
                chip.isCloseIconVisible = true
                chip.text = getString(tag.titleRes)
                chip.setChipBackgroundColorResource(tag.colorRes)
                chip.setTextColor(Color.WHITE)
                chip.setOnClickListener(tagChipClickListener)
                chip.setOnCloseIconClickListener(tagChipClickListener)
                chip.tag = tag.tag
                // One chip per Tags value is created hidden and shown only while its tag is
                // selected.
                chip.visibility = View.GONE
                tagsChipsMap[tag.tag] = chip
                view!!.findViewById<ChipGroup>(R.id.group_tags).addView(chip)
            }

            view!!.findViewById<Button>(R.id.btn_add_first_tag).setOnClickListener {
                showSelectTagsDialog()
            }

            view!!.findViewById<ImageButton>(R.id.btn_add_tag).setOnClickListener {
                showSelectTagsDialog()
            }

            view!!.findViewById<ImageButton>(R.id.btn_remove_tags).setOnClickListener {
                // An empty index list clears every tag; the next state has no indices, so
                // updateTags returns to the add-first mode.
                viewModelSearch?.userAction(SearchAction.UserActions.SearchTagsSelectionChanged(listOf()))
            }
        }
    }

    private fun showSelectTagsDialog() {
        context?.also { context ->
            val model = currentState?.searchValues?.tagsInfo ?: return
            MaterialDialog(context).show {
                // Dialog indices follow availableTags order; with tags [A, B, C] and
                // selectedTagsIndices [2], C starts checked, and checking A sends [0, 2],
                // replacing the whole selection.
                listItemsMultiChoice(items = model.availableTags.map { getString(it.titleRes) },
                        initialSelection = model.selectedTagsIndices.toIntArray(),
                        selection = { dialog, indices, items ->
                            viewModelSearch?.userAction(SearchAction.UserActions.SearchTagsSelectionChanged(indices.toList()))
                        })
                positiveButton(R.string.btn_title_select)
                negativeButton(R.string.btn_title_cancel)
            }

        }
    }

    /**
     * Mirrors whether edit_search is visible; only startSearch and stopSearch change it.
     */
    private var isInSearchingView: Boolean = false

    @Synchronized
    private fun toggleSearch() {
        if (isInSearchingView) {
            stopSearch()
        } else {
            startSearch()
        }
    }

    @Synchronized
    private fun startSearch() {
        isInSearchingView = true
        view!!.findViewById<EditText>(R.id.edit_search).visibility = View.VISIBLE
        view!!.findViewById<EditText>(R.id.edit_search).requestFocus()
        // Puts the cursor after any existing text so typing continues the current query.
        view!!.findViewById<EditText>(R.id.edit_search).setSelection(view!!.findViewById<EditText>(R.id.edit_search).text.length)
        FleetwoodCommonHelper.showKeyboard(activity, view!!.findViewById<EditText>(R.id.edit_search))
    }

    @Synchronized
    private fun stopSearch() {
        FleetwoodCommonHelper.hideKeyboard(activity)
        view!!.findViewById<EditText>(R.id.edit_search).visibility = View.GONE
        isInSearchingView = false
    }

    /**
     * Returns false when the press was used up by closing the text field.
     */
    private fun checkIfCanGoBack() : Boolean {
        return if (isInSearchingView) {
            stopSearch()
            false
        } else {
            true
        }
    }

    override fun onStart() {
        super.onStart()
        subscribeToState()
    }

    override fun onStop() {
        super.onStop()
        unsubscribeFromState()
    }

    private fun showErrorToast(error: Throwable) {
        error.printStackTrace()
        context?.also { context ->
            Toast.makeText(context, "Something went wrong. ${error.message}", Toast.LENGTH_LONG).show()
        }
    }

    private var stateSubscriptionDisposable: Disposable? = null

    private fun unsubscribeFromState(){
        FleetwoodCommonHelper.fleetwood_unsubscribeDisposable(stateSubscriptionDisposable)
    }

    private var currentState: ViewModelSearchImpl.SearchModelState? = null

    private fun subscribeToState() {
        stateSubscriptionDisposable = viewModelSearch?.stateSubscription?.subscribe({ state ->
            val prevTags = currentState?.searchValues?.tagsInfo

            val newTags = state.searchValues.tagsInfo

            // Compared with equals, so tag chips and the tag mode are redrawn only on change; on
            // the first emission prevTags is null and they are always drawn.
            if (prevTags != newTags) {
                updateTags (state.searchValues.tagsInfo)
            }

            // Stored before the rest is drawn so showSelectTagsDialog reads the latest tag info.
            currentState = state

            adapterMaps.fleetwood_updateData(state.filteredMaps)
            // The text watcher forwards only while the field is focused, so this write while the
            // field is hidden is not sent back as a new query.
            view?.findViewById<EditText>(R.id.edit_search)?.updateText(state.searchValues.searchText)
            updateTypeChips(state.searchValues.selectedTypesSet)

            // The toast is shown on every emission that still carries an error, not only once.
            state.filterMapError?.also { error ->
                showErrorToast(error)
            }
        }, {
            // After onError RxJava ends this subscription, so no further states arrive until the
            // next onStart.
            showErrorToast(it)
        })
    }

    /**
     * Shows only the add-first button; the filled group holding chips and the add and remove
     * buttons is hidden.
     */
    private fun addFirstTagMode() {
        view!!.findViewById<Button>(R.id.btn_add_first_tag).visibility = View.VISIBLE
        view!!.findViewById<Group>(R.id.group_tags_filled).visibility = View.GONE
    }

    private fun tagsFilledMode() {
        view!!.findViewById<Button>(R.id.btn_add_first_tag).visibility = View.GONE
        view!!.findViewById<Group>(R.id.group_tags_filled).visibility = View.VISIBLE
    }

    private fun updateTags(tags: ViewModelSearchImpl.TagsInfo) {
        // With no selection the chips are left as they were, but their group is hidden.
        if (tags.selectedTagsIndices.isEmpty()) {
            addFirstTagMode()
            return
        }

        updateTagsChips(tags)
    tagsFilledMode()
    }

    private fun updateTypeChips(selectedTypes : Set<FleetwoodEnums.DownloadFileType>) {
        for ((type, chip) in typeChipsMap) {
            chip.isChecked = selectedTypes.contains(type)
        }
    }

    private fun updateTagsChips(selectedTags: ViewModelSearchImpl.TagsInfo) {
        for ((tag, chip) in tagsChipsMap) {
            // Each chip is visible exactly when its tag string is in the selected set.
            ViewsUtils.setViewVisibility(chip, selectedTags.selectedTagsSet.contains(tag))
        }
    }

    companion object {
        const val KEY_TAG = "keyTag"

        /**
         * Arguments for this fragment; when it opens, the tag is sent as SelectTag and the text
         * field stays closed.
         */
        fun buildTagBundle(tag: String): Bundle {
            val bundle = Bundle()
            bundle.putString(KEY_TAG, tag)
            return bundle
        }
    }

    private var initTag: String? = null

    override fun fleetwood_parseBundle(args: Bundle?) {
        super.fleetwood_parseBundle(args)
        // Cleared first so a bundle without KEY_TAG does not keep a tag from earlier arguments.
        initTag = null

            initTag = args?.getString(KEY_TAG)

    }

    override fun fleetwood_refreshAfterBundle() {
        // Reset runs before anything else so values from an earlier visit do not carry over; with
        // a tag the field is closed, without one it opens with the keyboard.
        reset()
        initTag?.also {
            viewModelSearch?.userAction(SearchAction.UserActions.SelectTag(it))
            stopSearch()
            return
        }

        startSearch()
    }

    private fun reset() {
        viewModelSearch?.userAction(SearchAction.UserActions.Reset)
    }

    override fun onButtonClicked(view: View, position: Int) {
        selectMap(position)
    }

    override fun onCardClicked(view: View, position: Int) {
        selectMap(position)
    }

    private fun selectMap(position: Int) {
        // An out-of-range position yields null from getOrNull and nothing is sent.
        adapterMaps.mDataset.getOrNull(position)?.also {
            mapSelectListener?.get()?.onMapSelect(it)
        } ?: return

    }

    private val searchTextChangeListener = object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {

            // Skips changes made while the field is unfocused, such as text pushed from state, so
            // they do not loop back as user input.
            if (view?.findViewById<EditText>(R.id.edit_search)?.isFocused == false) {
                return
            }

            viewModelSearch?.apply {
                // Sent trimmed, so "  lava " becomes "lava"; every edit sends a new
                // SearchTextChange.
                val query = view!!.findViewById<EditText>(R.id.edit_search).text.toString().trim()
                userAction(SearchAction.UserActions.SearchTextChange(query))
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
