/*
 * Binds one FleetwoodMapModel to a card row and passes taps on to a
 * FleetwoodAllMapsAdapterListener. The constructor looks up the row's views once and attaches two
 * lazy click listeners, one to the card and one to the premium button. Each listener reports the
 * tapped view and the holder's adapter position at tap time. The listener is reached only through
 * a WeakReference, so once it has been collected, taps do nothing. update fills the title, date,
 * image, version line and tag chips, and can run again on every rebind.
 */
package mcpe.minecraft.fleetwood.fleetwoodadapters

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import java.lang.ref.WeakReference
import mcpe.minecraft.fleetwood.FleetwoodAllMapsAdapterListener
import mcpe.minecraft.fleetwood.R
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel
import mcpe.minecraft.fleetwood.fleetwoodutils.MapsUtils
import mcpe.minecraft.fleetwood.fleetwoodutils.ViewsUtils

class FleetwoodCardViewHolder(
    parentView: View,
    outerListener: FleetwoodAllMapsAdapterListener
) : RecyclerView.ViewHolder(parentView) {

    /**
     * Held weakly so the holder does not keep the listener alive, which means get() may return
     * null.
     */
    private val listenerFromFragmentForEveryViewHolder: WeakReference<FleetwoodAllMapsAdapterListener>
    private val txtTitle: TextView = parentView.findViewById(R.id.txt_title)
    private val txtVersions: TextView = parentView.findViewById(R.id.txt_versions)
    private val txtDate: TextView = parentView.findViewById(R.id.txt_date)
    private val imgPreview: ImageView = parentView.findViewById(R.id.img_preview)
    private val btnPremium: Button = parentView.findViewById(R.id.button_premium)
    private val cardView: CardView = parentView.findViewById(R.id.card_view)
    private val tagsGroup: ChipGroup = parentView.findViewById(R.id.tags_group)

    private val premiumClickListener by lazy {
        View.OnClickListener {
            listenerFromFragmentForEveryViewHolder.get()?.onButtonClicked(it, adapterPosition)
        }
    }

    private val onCardClickListener by lazy {
        View.OnClickListener {
            listenerFromFragmentForEveryViewHolder.get()?.onCardClicked(it, adapterPosition)
        }
    }

    init {
        this.listenerFromFragmentForEveryViewHolder = WeakReference(outerListener)
        cardView.setOnClickListener(onCardClickListener)
        // With false, CardView does not pad its content inward to clear the rounded corners.
        cardView.preventCornerOverlap = false
        btnPremium.setOnClickListener(premiumClickListener)
    }

    fun update(model: FleetwoodMapModel) {
        txtTitle.text = model.name
        txtDate.text = model.map_data
        // The button shows only when both checks hold: a premium map that is unlocked gets GONE,
        // not VISIBLE.
        btnPremium.visibility = if (model.isPremium() && model.isLocked()) View.VISIBLE else View.GONE
        ViewsUtils.loadImageToImageView(model.img, imgPreview)
        updateVersions(model)
        MapsUtils.updateTags(tagsGroup, model.tagsList)
    }

    private fun updateVersions(item: FleetwoodMapModel) {
        // A list like ["1.16", "1.17"] becomes "1.16, 1.17" before it is handed to setTextOrHide.
        ViewsUtils.setTextOrHide(txtVersions, item.versionsList.joinToString(separator = ", "))
    }
}
