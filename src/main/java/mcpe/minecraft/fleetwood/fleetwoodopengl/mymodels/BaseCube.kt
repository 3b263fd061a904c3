/*
 * Builds one cube's vertex positions, normals and texture coordinates through OpenGLUtil and
 * copies each float list into its own direct, native-byte-order FloatBuffer, the layout OpenGL
 * vertex-attribute calls read. Reading a buffer advances its position, so resetBufferPositions
 * rewinds all three to zero before the data is handed over again.
 */
package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

open class BaseCube(sizeMultipliers: Vec3, positionShift: Vec3, textureCoordinates: CubeTextureCoordinates, val blending : Boolean = false) {
    private val positionData = OpenGLUtil.buildCubePositionData(sizeMultipliers, positionShift, textureCoordinates)
    val mCubePositions: FloatBuffer
    val mCubeNormals: FloatBuffer
    val mCubeTextureCoordinates: FloatBuffer
    fun resetBufferPositions() {
        mCubePositions.position(0)
        mCubeNormals.position(0)
        mCubeTextureCoordinates.position(0)
    }

    /**
     * Floats per vertex in each buffer; with 36 vertices per cube that gives 108, 108 and 72
     * floats.
     */
    companion object {
        const val CubePositionDataSize = 3
        const val NormalDataSize = 3
        const val TextureCoordinateDataSize = 2
    }

    init {
        mCubePositions = ByteBuffer.allocateDirect(positionData.vertexes.size * OpenGLUtil.BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mCubePositions.put(positionData.vertexes.toFloatArray()).position(0)
        mCubeNormals = ByteBuffer.allocateDirect(positionData.normals.size * OpenGLUtil.BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mCubeNormals.put(positionData.normals.toFloatArray()).position(0)
        mCubeTextureCoordinates = ByteBuffer.allocateDirect(positionData.textures.size * OpenGLUtil.BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mCubeTextureCoordinates.put(positionData.textures.toFloatArray()).position(0)
    }
}
