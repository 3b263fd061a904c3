package mcpe.minecraft.fleetwood.fleetwoodadapters

import androidx.recyclerview.widget.DiffUtil
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel

/**
 * A class that helps updating a RecyclerView adapter holding map models
 */
class MapModelDiffCalculator(
    private val oldData: List<FleetwoodMapModel>,
    private val newData: List<FleetwoodMapModel>
) : DiffUtil.Callback() {

    /**
     * @param oldItemPosition The position of the item in the old list
     * @param newItemPosition The position of the item in the new list
     * @return True if the item at the [oldItemPosition] is the same item as the item at
     * the [newItemPosition], returns false otherwise(if position have changed but item same
     * despite it, return true)
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val model = oldData[oldItemPosition]
        val newModel = newData[newItemPosition]
        // Identity is the name alone, so two maps with the same name count as one item, and a
        // renamed map is seen as a removal plus an insertion.
        return model.name == newModel.name
    }

    override fun getOldListSize(): Int = oldData.size

    override fun getNewListSize(): Int = newData.size

    /**
     * Compares map models by it's fields
     * @param oldItemPosition The position of the item in the old list(current old position of item and not the new one)
     * @param newItemPosition The position of the item in the new list(You can get incoming Map Model from it)
     * @return True if the contents of the item are the same or false if they are different(don't use object equality)
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val model = oldData[oldItemPosition]
        val newModel = newData[newItemPosition]
        // Every field a row shows is compared, so a change in any of them rebinds the row.
        return model.premium == newModel.premium
                && model.category == newModel.category
                && model.map_data == newModel.map_data
                && model.img == newModel.img
                && model.locked == newModel.locked
                && model.versionsList == newModel.versionsList
                && model.tagsList == newModel.tagsList
                && model.imagesList == newModel.imagesList
    }
}
