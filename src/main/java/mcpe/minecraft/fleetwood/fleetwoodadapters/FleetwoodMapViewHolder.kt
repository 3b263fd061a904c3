/*
 * Binds one FleetwoodMapModel, including its category, to a map row and reports taps to a
 * FleetwoodAllMapsAdapterListener held by a plain reference. The holder is itself the click
 * listener for the title, the whole row and the premium button. onClick routes each tap by which
 * of these views it came from. update refreshes every field and can be called on each rebind.
 */
package mcpe.minecraft.fleetwood.fleetwoodadapters

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import mcpe.minecraft.fleetwood.FleetwoodAllMapsAdapterListener
import mcpe.minecraft.fleetwood.R
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel
import mcpe.minecraft.fleetwood.fleetwoodutils.MapsUtils
import mcpe.minecraft.fleetwood.fleetwoodutils.ViewsUtils

/**
 * ViewHolder for a map card
 */
class FleetwoodMapViewHolder(
    parentView: View,
    var listenerFromFragmentForEveryViewHolder: FleetwoodAllMapsAdapterListener
) : RecyclerView.ViewHolder(parentView), View.OnClickListener {

    private val txtTitle: TextView = parentView.findViewById(R.id.txt_title)
    private val txtCategory: TextView = parentView.findViewById(R.id.txt_category)
    private val txtDate: TextView = parentView.findViewById(R.id.txt_date)
    private val txtVersions: TextView = parentView.findViewById(R.id.txt_versions)
    private val imgPreview: ImageView = parentView.findViewById(R.id.img_preview)
    private val tagsGroup: ChipGroup = parentView.findViewById(R.id.tags_group)
    private val btnPremium: Button = parentView.findViewById(R.id.button)

    init {
        txtTitle.setOnClickListener(this)
        parentView.setOnClickListener(this)
        btnPremium.setOnClickListener(this)
    }

    /**
     * Only the premium button goes to onButtonClicked. Taps on the title and on the row both go to
     * onCardClicked, told apart only by the view that is passed.
     */
    override fun onClick(view: View) {
        // The position is read when the tap happens, so it reflects where the row sits now rather
        // than where it was bound.
        val adapterPosition = adapterPosition
        if (view == btnPremium) {
            listenerFromFragmentForEveryViewHolder.onButtonClicked(view, adapterPosition)
        } else {
            listenerFromFragmentForEveryViewHolder.onCardClicked(view, adapterPosition)
        }
    }

    fun update(item: FleetwoodMapModel) {
        txtTitle.text = item.name
        txtCategory.text = item.category
        txtDate.text = item.map_data
        // Here the fields are read directly. Locked true and premium false gives GONE.
        btnPremium.visibility = if (item.locked && item.premium) View.VISIBLE else View.GONE
        ViewsUtils.loadImageToImageView(item.img, imgPreview)
        updateVersions(item)
        MapsUtils.updateTags(tagsGroup, item.tagsList)
    }

    private fun updateVersions(item: FleetwoodMapModel) {
        // An item with versions ["1.2", "1.3"] passes "1.2, 1.3".
        ViewsUtils.setTextOrHide(txtVersions, item.versionsList.joinToString(separator = ", "))
    }
}
