/*
 * Shows a skin image from a URL on an OpenGL ES 2.0 surface, where the user can turn it by
 * dragging. onCreate sets up the renderer and the toolbar only if the device supports GLES 2.0,
 * then reads the URL extra. Glide loads the bitmap into a single shared target, and its callbacks
 * either pass the bitmap to MySkinRenderer or report the failure. Touch moves become rotation
 * angles, and the touch listener and the renderer are resumed and paused along with the activity.
 */
package mcpe.minecraft.fleetwood.fleetwoodactivities

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.appodeal.ads.Appodeal
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import mcpe.minecraft.fleetwood.R
import mcpe.minecraft.fleetwood.fleetwoodopengl.MySkinRenderer
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.RendererContextProvider

class ShowSkinActivity : FleetwoodBaseActivity(), RendererContextProvider {

    private var mGLSurfaceView: GLSurfaceView? = null


    private var progressBar: ProgressBar? = null
    private var toolbar: Toolbar? = null

    private var skinRender: MySkinRenderer? = null

    /**
     * Returns 0 while there is no surface view, so that touch handling never fails before layout.
     */
    fun calculateXAngle(xDif: Float): Float {
        return mGLSurfaceView?.run { calculateAngle(xDif, width) } ?: 0F
    }

    fun calculateYAngle(yDif: Float): Float {
        return mGLSurfaceView?.run { calculateAngle(yDif, height) } ?: 0F
    }

    /**
     * Scales a drag in proportion to the view side: on a 1080-pixel-wide view, a 540-pixel drag
     * gives 540 * 360 / 1080 = 180 degrees.
     */
    private fun calculateAngle(dif: Float, sideSize: Int): Float {

        return dif * FULL_SIDE_SCROLL_ANGLE / sideSize
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.fleetwood_activity_show_skin)

        mGLSurfaceView = findViewById(R.id.surface_view)
        progressBar = findViewById(R.id.progress_bar)
        toolbar = findViewById(R.id.toolbar)
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val configurationInfo = activityManager.deviceConfigurationInfo

        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is OpenGL ES
        // 2.0; on older devices nothing else is set up and no skin is loaded.
        if (configurationInfo.reqGlEsVersion >= 0x20000) {
            mGLSurfaceView?.setEGLContextClientVersion(2)
            skinRender = MySkinRenderer(applicationContext, this)
            mGLSurfaceView?.setRenderer(skinRender)
            parseExtras(intent)
            initToolbar()
            initAppodeal()
        }


    }

    /**
     * Points the ad SDK at the banner view in the layout, then initialises it and shows the banner
     * for this activity.
     */
    private fun initAppodeal() {
        Appodeal.setBannerViewId(R.id.appodealBannerView)
        Appodeal.initialize(
            this,
            "YOUR_APPODEAL_APP_KEY",
            7
        )
        Appodeal.show(this, Appodeal.BANNER_VIEW)
    }

    private fun initToolbar() {
        toolbar?.run {
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setTitle(R.string.fleetwood_show_skin_page_title)
        }
    }

    fun onSkinLoadFailed() {
        Toast.makeText(this, "Failed to load skin", Toast.LENGTH_LONG).show()
        hideProgressBar()
    }

    private fun onSkinReady(skinLoaded: Bitmap) {
        hideProgressBar()
        skinRender?.updateSkin(skinLoaded)
    }

    private fun hideProgressBar() {
        progressBar?.visibility = View.GONE
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        parseExtras(intent)

    }

    /**
     * A missing URL closes the screen with a toast, so it never stays open with nothing to show.
     */
    private fun parseExtras(intent: Intent?) {
        val skinUrl = intent?.getStringExtra(KEY_SKIN_URL)

        if (skinUrl != null) {
            loadSkin(skinUrl)
        } else
            onNoSkinData()
    }

    private fun onNoSkinData() {
        Toast.makeText(this, "No skin data", Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * Every load goes into the same loadSkinTarget, whether it starts from onCreate or from
     * onNewIntent.
     */
    private fun loadSkin(skinUrl: String) {
        progressBar?.visibility = View.VISIBLE
        Glide.with(this).asBitmap()
            .load(skinUrl)
            .into(loadSkinTarget)

    }

    /**
     * Asks for the original image size, so the bitmap reaches the renderer unscaled.
     */
    private val loadSkinTarget: CustomTarget = CustomTarget(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)


    /**
     * The touch listener is attached only while the activity is resumed, and the GL thread and the
     * renderer resume along with it.
     */
    override fun onResume() {
        super.onResume()
        mGLSurfaceView?.setOnTouchListener(surfaceViewTouchListener)
        mGLSurfaceView?.onResume()
        skinRender?.onResume()

    }

    override fun onPause() {
        super.onPause()
        mGLSurfaceView?.onPause()
        skinRender?.onPause()
        mGLSurfaceView?.setOnTouchListener(null)
    }

    /**
     * Keeps the last touch point across events, so each move is measured against the event before
     * it.
     */
    private val surfaceViewTouchListener = object : View.OnTouchListener {
        private var mPreviousX: Float = 0F
        private var mPreviousY: Float = 0F

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            event?.let {

                val x = it.x
                val y = it.y
                // Only moves rotate the model; the point is still stored on down and other events,
                // so the first move is measured from where the finger landed.
                if (it.action == MotionEvent.ACTION_MOVE) {
                    skinRender?.updateViewAngle(
                        calculateXAngle(mPreviousX - x),
                        calculateYAngle(mPreviousY - y)
                    )

                }
                mPreviousX = x
                mPreviousY = y

                // Consuming every non-null event keeps the rest of the gesture coming to this
                // listener.
                return true
            }

            return false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Hands the renderer the application context rather than the activity.
     */
    override fun provideContext(): Context = applicationContext


    /**
     * A Glide target that takes the bitmap straight into the renderer and does nothing for
     * placeholders or lifecycle calls.
     */
    inner class CustomTarget(private val width: Int, private val height: Int): Target<Bitmap>{
        private var currentRequest: Request? = null
        override fun onLoadCleared(placeholder: Drawable?) {
            //Not implemented
        }

        /**
         * Reports the fixed size at once, so Glide does not wait for a measured view.
         */
        override fun getSize(cb: SizeReadyCallback) {
            cb.onSizeReady(width, height)
        }



        override fun onLoadStarted(placeholder: Drawable?) {
            //Not implemented
        }

        /**
         * Results are dropped once the activity is destroyed (checked only from API 17, where
         * isDestroyed exists) or finishing, so no toast or view update reaches a dead screen.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed){
            }else{
                if (!isFinishing){
                    onSkinLoadFailed()
                }
            }
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed){
            }else{
                if (!isFinishing){
                    onSkinReady(resource)
                }
            }
        }

        override fun onDestroy() {
            //Not implemented
        }

        override fun onStart() {
            //Not implemented
        }

        override fun removeCallback(cb: SizeReadyCallback) {
            //Not implemented
        }

        override fun onStop() {
            //Not implemented
        }

        /**
         * Storing the request lets Glide find it again, and clear or replace it, when the same
         * target is loaded a second time.
         */
        override fun setRequest(request: Request?) {
            currentRequest = request
        }

        override fun getRequest(): Request? {
            return currentRequest
        }

    }

    companion object {
        private const val KEY_SKIN_URL = "SkinUrl"

        /**
         * A drag across a full side of the surface turns the model by this many degrees.
         */
        const val FULL_SIDE_SCROLL_ANGLE = 360F

        /**
         * Builds the intent that carries the skin URL under the key that parseExtras reads.
         */
        fun buildIntent(activity: Activity, skinUrl: String): Intent {
            return Intent(activity, ShowSkinActivity::class.java).putExtra(KEY_SKIN_URL, skinUrl)
        }
    }

}
