/*
 * Checks whether any activity can handle an intent, looks up ContainerFragment values by tag, and
 * tests whether the locale string resource equals "En".
 */
package mcpe.minecraft.fleetwood.fleetwoodutils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import mcpe.minecraft.fleetwood.R
import mcpe.minecraft.fleetwood.fleetwoodactivities.FleetwoodNavigationActivity.ContainerFragment

class GeneralUtil {
    companion object {

        fun isIntentAvailable(context: Context, intent: Intent): Boolean {
            val packageManager = context.packageManager
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category.
            val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            return list.size > 0
        }

        /**
         * The map is built once, and if two values shared a tag, associateBy would keep the last
         * one.
         */
        private val containerFragmentsMap = ContainerFragment.values().associateBy { it.tag }

        fun getContainerFragmentsMap(): Map<String, ContainerFragment> {
            return containerFragmentsMap
        }

        /**
         * An unknown tag falls back to MAPS_PAGER instead of returning null.
         */
        fun getContainerFragmentByTag(tag: String) = containerFragmentsMap[tag] ?: ContainerFragment.MAPS_PAGER

        fun isEnLocale(activity: Activity): Boolean {
            return activity.getString(R.string.locale) == "En"
        }
    }
}
