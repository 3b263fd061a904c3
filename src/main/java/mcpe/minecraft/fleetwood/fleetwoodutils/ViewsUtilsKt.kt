/*
 * Replaces an EditText's text only when it differs, and keeps focus with the cursor moved to the
 * end.
 */
@file:JvmName("ViewsUtilsKt")

package mcpe.minecraft.fleetwood.fleetwoodutils

import android.widget.EditText

fun EditText.updateText(text: String) {
    this.run {
        if (this.text.toString() == text)
            return

        // When the field had focus, focus is cleared before setText and restored afterwards, with
        // the cursor placed after the new text.
        val hasFocus = hasFocus()
        if (hasFocus) clearFocus()

        setText(text)

        if (hasFocus) setSelection(this.text.toString().length)
        if (hasFocus) requestFocus()
    }
}
