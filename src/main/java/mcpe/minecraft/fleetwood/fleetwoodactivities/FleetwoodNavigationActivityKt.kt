/*
 * Keeps the action bar title in step with the version filter held by ViewModelFiltering and opens
 * fragments in single-top fashion. The filter dialog writes a new value into the view model. The
 * subscription made in onStart reads the value back and puts it into the title. onStop disposes
 * that subscription, so the title is only updated while the activity is started.
 */
package mcpe.minecraft.fleetwood.fleetwoodactivities

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems

import io.reactivex.disposables.Disposable

import mcpe.minecraft.fleetwood.R
import mcpe.minecraft.fleetwood.fleetwoodfragments.FleetwoodFragmentSearch
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodCommonHelper
import mcpe.minecraft.fleetwood.view_models.ViewModelFiltering

class FleetwoodNavigationActivityKt: FleetwoodNavigationActivity() {
    private var filterViewModel: ViewModelFiltering? = null
    var filterDisposable: Disposable? = null

    override fun openFilterDialog() {

        MaterialDialog(this).show {
            this.title(res = R.string.filter_title)
            // The first entry of the version list means no filter, so it is sent as an empty
            // string; any other entry is sent as its shown text.
            this.listItems(res = R.array.app_versions) { _: MaterialDialog, index: Int, text: CharSequence ->
                if (index == 0)
                    filterViewModel?.updateFilter("")
                else
                    filterViewModel?.updateFilter(text.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is set before super.onCreate runs, so any override the base onCreate
        // reaches already sees a non-null model.
        filterViewModel = ViewModelProvider(this).get(ViewModelFiltering::class.java)
        super.onCreate(savedInstanceState)
    }

    private fun updateTitle(filter: String) {
        supportActionBar?.run {
            title = getString(R.string.app_name_with_version, filter)
        }
    }


    override fun onStop() {
        FleetwoodCommonHelper.fleetwood_unsubscribeDisposable(filterDisposable)
        super.onStop()
    }


    override fun onStart() {
        super.onStart()
        initFilterSubscription()
    }

    /**
     * Disposing the old subscription first means a repeated onStart never leaves two live
     * subscriptions updating the title.
     */
    override fun initFilterSubscription() {
        FleetwoodCommonHelper.fleetwood_unsubscribeDisposable(filterDisposable)
        filterDisposable = filterViewModel?.getFilterSubscription()?.subscribe( {
            updateTitle(it)
        },

            FilterSubscriptionErrorConsumer())
    }


    override fun openTagFilter(tag: String) {
        addFragmentSingleTop(ContainerFragment.FRAGMENT_SEARCH, FleetwoodFragmentSearch.buildTagBundle(tag))
    }

    /**
     * Removes only the first back-stack entry whose tag matches, then adds the fragment again, so
     * it ends up on top instead of appearing twice.
     */
    override fun addFragmentSingleTop(containerFragment: ContainerFragment, bundle: Bundle?) {
        //Delete fragment and add it on top
        for (i in 0 until fragmentsTagsBackStack.size){
            val fragmentTag = fragmentsTagsBackStack[i]
            if (fragmentTag.tag == containerFragment.tag){
                fragmentsTagsBackStack.removeAt(i)
                break
            }
        }

        addFragment(containerFragment, bundle)
    }

}
