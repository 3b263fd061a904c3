/*
 * Asks for a date of birth in a spinner date picker as soon as the screen opens. It stores the
 * chosen date through UserAgeManagerImpl and then moves to the navigation screen. A date that
 * DateUtil judges to be a child's only adds a warning toast and does not stop the flow.
 */
package mcpe.minecraft.fleetwood.fleetwoodactivities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import java.util.Calendar
import java.util.Date

import mcpe.minecraft.fleetwood.R
import mcpe.minecraft.fleetwood.fleetwoodsingletons.UserAgeManagerImpl
import mcpe.minecraft.fleetwood.fleetwoodutils.DateUtil

class NeutralAgeScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_neutral_age_screen)

        DateUtil.showDefaultDatePickerDialog(
            this,
            dateSelectionListener,
            selectedDate = Date(),
            spinnerMode = true,
            title = getString(R.string.enter_age)
        )
    }

    /**
     * The empty override keeps the default back action from running, so this screen can only be
     * left by picking a date.
     */
    override fun onBackPressed() {


    }

    /**
     * Runs when a date is picked; the flow continues whether or not the kid check passes.
     */
    private val dateSelectionListener: (Calendar)->Unit = dateSelectionListener@{cal->
        if (DateUtil.isKid(cal.time)) {
            Toast.makeText(this, R.string.adult_content_disabled, Toast.LENGTH_LONG).show()
        }

        // The date of birth is saved before the navigation activity starts, so that screen can
        // already read it.
        UserAgeManagerImpl.getInstance(application).setDob(cal)
        val intent = Intent(this, FleetwoodNavigationActivityKt::class.java)
        // The navigation screen opens in a new task, and this screen finishes so that it is not
        // left on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

}
