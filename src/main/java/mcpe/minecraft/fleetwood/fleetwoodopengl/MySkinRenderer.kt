package mcpe.minecraft.fleetwood.fleetwoodopengl

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import android.opengl.Matrix
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import mcpe.minecraft.fleetwood.R
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.BaseCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.BodyCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.BodyOverlayCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.HeadCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.HeadOverlayCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.LeftArmCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.LeftArmOverlayCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.LeftLegCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.LeftLegOverlayCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.RendererContextProvider
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.RightArmCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.RightArmOverlayCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.RightLegCube
import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.RightLegOverlayCube

/**
 * Draws the player model of a 64x64 skin. The model's y axis points down (the head spans
 * y -1.6..-0.8, the feet end at 1.6) and its front faces -z, so the camera looks from -z with
 * -y as up. updateSkin and updateViewAngle run on the UI thread; the GL calls run on the GL
 * thread.
 */
class MySkinRenderer(context: Context, private val contextProvider: RendererContextProvider) : GLSurfaceView.Renderer {

    private val modelMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val projectionMatrix = FloatArray(16)
    private val viewModelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    private var cubes: List<BaseCube> = emptyList()

    private var program = 0
    private var mvpMatrixHandle = 0
    private var modelMatrixHandle = 0
    private var textureUniformHandle = 0
    private var positionHandle = 0
    private var normalHandle = 0
    private var textureCoordinateHandle = 0
    private var textureHandle = 0

    @Volatile
    private var skin: Bitmap? = null
    @Volatile
    private var skinChanged = false

    @Volatile
    private var angleX = 0f
    @Volatile
    private var angleY = 0f

    init {
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -CAMERA_DISTANCE, 0f, 0f, 0f, 0f, -1f, 0f)
    }

    /**
     * The bitmap becomes the texture at the next frame.
     */
    fun updateSkin(bitmap: Bitmap) {
        skin = bitmap
        skinChanged = true
    }

    /**
     * A horizontal drag turns the model around its vertical axis, a vertical one tilts it.
     * Dragging right or down gives negative values, which turn the front to the right or down.
     */
    fun updateViewAngle(dx: Float, dy: Float) {
        angleY += dx
        angleX -= dy
    }

    /**
     * GLSurfaceView drops its GL context while paused, and the texture with it, so the skin is
     * uploaded again at the next frame.
     */
    fun onResume() {
        skinChanged = skin != null
    }

    fun onPause() {
        // GLSurfaceView.onPause stops the GL thread; the renderer holds nothing to release.
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // A new context holds no texture yet.
        textureHandle = 0
        GLES20.glClearColor(0.85f, 0.85f, 0.85f, 1f)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        // Android bitmaps hold premultiplied alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, readShader(R.raw.fleetwood_skin_vertex_shader)))
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, readShader(R.raw.fleetwood_skin_fragment_shader)))
        GLES20.glLinkProgram(program)

        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix")
        modelMatrixHandle = GLES20.glGetUniformLocation(program, "u_ModelMatrix")
        textureUniformHandle = GLES20.glGetUniformLocation(program, "u_Texture")
        positionHandle = GLES20.glGetAttribLocation(program, "a_Position")
        normalHandle = GLES20.glGetAttribLocation(program, "a_Normal")
        textureCoordinateHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinate")

        // The overlays come last: they are drawn with blending over the parts they enclose.
        cubes = listOf(
            HeadCube(), BodyCube(), LeftArmCube(), RightArmCube(), LeftLegCube(), RightLegCube(),
            HeadOverlayCube(), BodyOverlayCube(), LeftArmOverlayCube(), RightArmOverlayCube(), LeftLegOverlayCube(), RightLegOverlayCube()
        )
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        Matrix.perspectiveM(projectionMatrix, 0, 45f, width.toFloat() / height, 1f, 20f)
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        if (skinChanged) {
            skinChanged = false
            skin?.let { uploadSkin(it) }
        }
        if (textureHandle == 0) {
            return
        }

        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.rotateM(modelMatrix, 0, angleX, 1f, 0f, 0f)
        Matrix.rotateM(modelMatrix, 0, angleY, 0f, 1f, 0f)
        Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewModelMatrix, 0)

        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle)
        GLES20.glUniform1i(textureUniformHandle, 0)
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
        GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, modelMatrix, 0)

        for (cube in cubes) {
            drawCube(cube)
        }
    }

    private fun drawCube(cube: BaseCube) {
        if (cube.blending) {
            GLES20.glEnable(GLES20.GL_BLEND)
        } else {
            GLES20.glDisable(GLES20.GL_BLEND)
        }
        cube.resetBufferPositions()

        GLES20.glVertexAttribPointer(positionHandle, BaseCube.CubePositionDataSize, GLES20.GL_FLOAT, false, 0, cube.mCubePositions)
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(normalHandle, BaseCube.NormalDataSize, GLES20.GL_FLOAT, false, 0, cube.mCubeNormals)
        GLES20.glEnableVertexAttribArray(normalHandle)
        GLES20.glVertexAttribPointer(textureCoordinateHandle, BaseCube.TextureCoordinateDataSize, GLES20.GL_FLOAT, false, 0, cube.mCubeTextureCoordinates)
        GLES20.glEnableVertexAttribArray(textureCoordinateHandle)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, cube.mCubePositions.capacity() / BaseCube.CubePositionDataSize)
    }

    /**
     * Nearest filtering keeps the skin's texels sharp; clamping allows sizes that are not powers
     * of two.
     */
    private fun uploadSkin(bitmap: Bitmap) {
        if (textureHandle == 0) {
            val handles = IntArray(1)
            GLES20.glGenTextures(1, handles, 0)
            textureHandle = handles[0]
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
    }

    private fun readShader(rawResId: Int): String =
        contextProvider.provideContext().resources.openRawResource(rawResId).bufferedReader().use { it.readText() }

    private fun compileShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        return shader
    }

    companion object {
        private const val CAMERA_DISTANCE = 6f
    }
}
