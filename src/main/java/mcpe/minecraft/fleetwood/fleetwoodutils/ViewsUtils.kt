/*
 * Holds stateless view helpers: visibility toggles, text from a resource or a string, HTML
 * rendered without trailing newlines, Glide image loading, soft keyboard control, Base64 file
 * encoding and the status bar height. The setTextOrHide overloads hide the view itself, a
 * constraint Group or a text and label pair when the value is blank. The HTML helpers choose
 * between the flagged and the legacy Html.fromHtml call by API level.
 */
package mcpe.minecraft.fleetwood.fleetwoodutils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide

import java.io.ByteArrayOutputStream
import java.io.File

import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodStringHelper

class ViewsUtils {

    companion object {
        const val ADULT_AGE: Int = 18

        fun setViewVisibility(view: View, show: Boolean) {
            if (show)
                view.visibility = View.VISIBLE
            else
                view.visibility = View.GONE
        }

        fun setTextFromResourceOrString(
            textView: TextView,
            @StringRes resId: Int?,
            value: String?,
        ) {
            // A non-null resource id takes priority over the string value.
            if (resId != null) {
                textView.setText(resId)
            } else {
                textView.text = value
            }
        }


        private const val WEB_VIEW_DATA_PREFIX =
            "<style>body {width:100%;height: 100%;margin: 0px;padding: 0px;}img{display: inline;height: auto;max-width: 100%;}video{display: inline;height: auto;max-width: 100%;}</style>"

        fun loadImageToImageView(url: String, view: ImageView) {
            // When the helper finds no characters in the URL, the current image is cleared and no
            // Glide request is started.
            if (FleetwoodStringHelper.hasChars(url)) {
                Glide.with(view)
                    .load(url)
                    .fitCenter()
                    .into(view)
            } else {
                view.setImageBitmap(null)
            }
        }

        fun setHtmlString(txtView: TextView, value: String) {
            // API 24 and later take the FROM_HTML_MODE_LEGACY flag, while older versions only have
            // the deprecated one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtView.apply {
                    val span =
                        Html.fromHtml(value.trim(), Html.FROM_HTML_MODE_LEGACY)
                    text = noTrailingLines(span)
                }
            } else {
                txtView.apply {
                    @Suppress("Deprecation")
                    val span = Html.fromHtml(value.trim())
                    text = noTrailingLines(span)
                }
            }
        }

        fun noTrailingLines(value: CharSequence): CharSequence {
            // A non-blank value has at least one non-newline character, so the loop stops before
            // the text becomes empty; "ab" followed by two newlines becomes "ab".
            if (value.isBlank()) return value

            var result = value
            try {
                while (result[result.length - 1] == '\n') {
                    result = result.subSequence(0, result.length - 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        /**
         * Uses the same version split as setHtmlString but returns the Spanned with any trailing
         * newlines still in place.
         */
        fun getHtmlFormattedText(text: String): Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(text.trim(), Html.FROM_HTML_MODE_LEGACY)
            else {
                @Suppress("Deprecation")
                Html.fromHtml(text.trim())
            }

        private fun removeImageFromView(view: ImageView) {
            view.setImageDrawable(null)
        }

        fun showKeyboard(activity: FragmentActivity?, textView: TextView) {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.toggleSoftInputFromWindow(
                textView.windowToken,
                InputMethodManager.SHOW_FORCED, 0)
        }

        fun hideKeyboard(activity: FragmentActivity?) {
            // Takes the window token of the view that has focus, or null when nothing has focus.
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
        }

        fun hideKeyboardView(activity: FragmentActivity?, view: View) {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun convertImage(file: File, type: String): String {
            // Decodes image types and re-encodes them as JPEG at quality 50; any other type is
            // encoded from the raw file bytes, which are read fully into memory.
            if (type.contains("image")) {
                val options = BitmapFactory.Options()
                // A file the decoder cannot read, or a missing one, gives no bitmap and "".
                val bitmap: Bitmap? = BitmapFactory.decodeFile(file.absolutePath, options)
                val baos = ByteArrayOutputStream()
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                val byteArrayImage = baos.toByteArray()

                // NO_WRAP keeps the Base64 output on a single line.
                return Base64.encodeToString(byteArrayImage, Base64.NO_WRAP)
            } else {
                return Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
            }
        }

        fun setTextOrHide(txtView: TextView, value: String?) {
            txtView.apply {
                text = value
                // The text is assigned even when it is null or blank, in which case the view is
                // hidden.
                visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
            }
        }

        fun setTextOrHide(txtView: TextView, group: Group, value: String) {
            // A blank value hides the group and leaves the old text in the text view.
            if (value.isNotBlank()) {
                txtView.text = value
                group.visibility = View.VISIBLE
            } else {
                group.visibility = View.GONE
            }
        }

        fun setTextOrHide(txtView: TextView, labelView: TextView, value: String) {
            if (value.isNotBlank()) {
                txtView.text = value
                showViews(txtView, labelView)
            } else {
                hideViews(txtView, labelView)
            }
        }

        fun hideViews(view1: View, view2: View) {
            view1.visibility = View.GONE
            view2.visibility = View.GONE
        }

        fun showViews(view1: View, view2: View) {
            view1.visibility = View.VISIBLE
            view2.visibility = View.VISIBLE
        }

        fun getStatusBarHeight(context: Context): Int {
            // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was
            // not found, and the height returned is then 0.
            val statusBarHeightId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (statusBarHeightId > 0) context.resources.getDimensionPixelSize(statusBarHeightId) else 0
        }

        fun setMargins(view : View, left : Int, top : Int, right : Int, bottom : Int) {
            // Only layout params that support margins are changed; requestLayout makes the new
            // margins take effect.
            when (val params = view.layoutParams) {
                is ViewGroup.MarginLayoutParams -> {
                    params.setMargins(left, top, right, bottom)
                    view.requestLayout()
                }
            }
        }
    }
}
