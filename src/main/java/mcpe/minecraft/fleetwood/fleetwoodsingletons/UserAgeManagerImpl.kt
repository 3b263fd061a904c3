/*
 * Stores a date of birth in a private SharedPreferences file, behind one lazily created instance.
 * setDob writes the calendar's epoch milliseconds with apply, so the write finishes in the
 * background, and getDob reads them back as a Date.
 */
package mcpe.minecraft.fleetwood.fleetwoodsingletons

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import java.util.Calendar
import java.util.Date

class UserAgeManagerImpl private constructor(context: Context) : UserAgeManager {

    private val prefs: SharedPreferences

    init {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    override fun getDob(): Date? {
        val dobTime: Long = prefs.getLong(KEY_DOB, 0)
        // Zero is the default when nothing was saved, so zero, like any negative value, is
        // reported as no date.
        return if (dobTime > 0) {
            Date(dobTime)
        } else null
    }

    override fun setDob(calendar: Calendar) {
        prefs.edit().putLong(KEY_DOB, calendar.getTimeInMillis()).apply()
    }

    companion object {

        private const val PREFS_NAME = "UserAgePrefs"
        private const val KEY_DOB = "Dob"
        private var instance: UserAgeManagerImpl? = null

        fun getInstance(application: Application): UserAgeManager {
            // This check has no locking, and later calls return the first instance and ignore
            // their argument.
            if (instance == null) {
                instance = UserAgeManagerImpl(application)
            }
            return instance!!
        }
    }
}
