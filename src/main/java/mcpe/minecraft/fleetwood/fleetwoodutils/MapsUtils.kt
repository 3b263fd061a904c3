/*
 * Converts lists to and from JSON through one shared Gson instance, turning failures into an empty
 * string, null or an empty list, and keeps a ChipGroup in step with a set of tag strings. Chips
 * are matched by their view tag, so updateTags first removes chips whose tag left the set and then
 * adds chips only for tags that have no matching view yet.
 */
package mcpe.minecraft.fleetwood.fleetwoodutils

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import mcpe.minecraft.fleetwood.R
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodStringHelper
import mcpe.minecraft.fleetwood.fleetwoodmodel.FleetwoodDeleteMapModel
import mcpe.minecraft.fleetwood.fleetwoodmodel.Tags

class MapsUtils {

    companion object {
        val gson: Gson = Gson()
        /**
         * Carries the full List<String> type that Gson needs at runtime, since a plain class
         * literal would lose the element type.
         */
        val stringListToken: TypeToken<List<String>> = object : TypeToken<List<String>>() {}

        fun deleteMapFromList(
            list: MutableList<FleetwoodDeleteMapModel>,
            model: FleetwoodDeleteMapModel,
            position: Int
        ) {
            // Removes by index only when that slot still holds an equal model; otherwise it
            // removes the first equal element, and nothing if none matches.
            if (list.getOrNull(position) == model)
                list.removeAt(position)
            else
                list.remove(model)
        }

        /**
         * Set on the first getMinChipHeight call and reused after that, so it keeps the value read
         * through the first context passed in.
         */
        private var minChipHeight: Int? = null

        fun getMinChipHeight(context: Context): Int {
            if (minChipHeight == null) {
                minChipHeight = context.resources.getDimensionPixelSize(R.dimen.min_chip_height)
            }
            return minChipHeight!!
        }

        fun <T> listToJson(listOfValues: List<T>): String {
            return try {
                gson.toJson(listOfValues)
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Missing or unparsable input gives an empty list, and each element is trimmed, so " a "
         * becomes "a".
         */
        fun parseJsonListOfStrings(jsonString: String): List<String> {
            return (parseJsonByType(
                jsonString,
                stringListToken
            ) ?: emptyList()).map { it.trim() }
        }

        fun <T : Any> parseJsonByType(jsonString: String, typeToken: TypeToken<T>): T? {
            return when {
                // When the helper reports the input null or empty, the result is null and Gson is
                // not called.
                FleetwoodStringHelper.isNullOrEmpty(jsonString) -> null
                else -> try {
                    gson.fromJson(jsonString, typeToken.type)
                } catch (e: Exception) {
                    // Malformed JSON or a type mismatch is logged and returned as null instead of
                    // being thrown.
                    e.printStackTrace()
                    null
                }
            }
        }

        private fun removeUnusedTagsFromChipGroup(tagsGroup: ChipGroup, tagsSet: Set<String>) {
            val viewsToRemove = mutableListOf<View>()
            // The range includes childCount, and getChildAt gives null for that index, so the loop
            // skips it.
            for (index in 0..tagsGroup.childCount) {
                val view = tagsGroup.getChildAt(index) ?: continue
                // A chip stays only when its view tag equals one of the strings in the set.
                if (view.tag !in tagsSet)
                    viewsToRemove.add(view)
            }

            // Views are removed after the loop so that removal does not shift child indices while
            // the loop is still reading them.
            viewsToRemove.forEach { tagsGroup.removeView(it) }
        }

        fun updateTags(
            tagsGroup: ChipGroup,
            tagsSet: Set<String>,
            chipClickListener: View.OnClickListener? = null,
            @StyleRes textStyle: Int = R.style.VerySmallText_Tags
        ) {
            removeUnusedTagsFromChipGroup(tagsGroup, tagsSet)

            for (tag in tagsSet) {
                // do not add existing tags
                if (tagsGroup.findViewWithTag<View>(tag) != null)
                    continue

                // The tag string is set as the chip's view tag, which is how findViewWithTag and
                // removeUnusedTagsFromChipGroup find this chip later.
                val tagView =
                    Chip(tagsGroup.context, null, R.attr.smallChipStyle).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        if (chipClickListener != null)
                            setOnClickListener(chipClickListener)
                        else
                            isClickable = false
                        isCheckable = false
                        setTag(tag)
                        fillChipValues(tag, this)

                        TextViewCompat.setTextAppearance(this, textStyle)
                    }

                tagsGroup.apply { addView(tagView) }

                // Shrinks the chip to a 10-pixel minimum height with no padding and turns off the
                // enlarged minimum touch target.
                tagView.apply {
                    chipMinHeight = 10f
                    setEnsureMinTouchTargetSize(false)
                    setPadding(0, 0, 0, 0)
                    ensureAccessibleTouchTarget(10)
                }
            }

        }

        /**
         * A tag found in Tags.tagsMap gets its title and background color resources, and any other
         * tag shows its raw string as its text.
         */
        private fun fillChipValues(tag: String, chip: Chip) {
            Tags.tagsMap[tag]?.let {
                chip.apply {
                    setText(it.titleRes)
                    setChipBackgroundColorResource(it.colorRes)
                }
            } ?: chip.apply {
                text = tag
                setCheckedIconResource(R.color.accent)
            }
        }
    }
}
