/*
 * Generates flat-shaded triangle data for an axis-aligned box: the constructor turns a centre and
 * size into min and max corners, and build appends the six faces in a fixed order and returns the
 * three lists as a ShaderDataArray. Each face adds six vertices as two triangles, so a cube yields
 * 108 position, 108 normal and 72 texture floats, aligned by vertex index across the lists.
 */
package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

class OpenGLUtil(sizeMultipliers: Vec3, positionShift: Vec3, private val textureCoordinates: CubeTextureCoordinates) {
    /**
     * Corners are centre minus or plus half the size; LeftLegCube's x size 0.4 at shift -0.2 gives
     * x1 = -0.4 and x2 = 0.0.
     */
    private val x1 = (positionShift.x - sizeMultipliers.x * 0.5f)
    private val y1 = (positionShift.y - sizeMultipliers.y * 0.5f)
    private val z1 = (positionShift.z - sizeMultipliers.z * 0.5f)
    private val x2 = (positionShift.x + sizeMultipliers.x * 0.5f)
    private val y2 = (positionShift.y + sizeMultipliers.y * 0.5f)
    private val z2 = (positionShift.z + sizeMultipliers.z * 0.5f)
    /**
     * build only appends to these lists, so each cube needs a fresh instance, which
     * buildCubePositionData creates per call.
     */
    private val vertexes: MutableList<Float> = ArrayList()
    private val normals: MutableList<Float> = ArrayList()
    private val textures: MutableList<Float> = ArrayList()

    /**
     * The call order fixes each face's slot: Front is vertices 0..5, Back 6..11, through Bottom at
     * 30..35.
     */
    fun build() : ShaderDataArray {
        addCubeEdge(CubeEdge.Front)
        addCubeEdge(CubeEdge.Back)
        addCubeEdge(CubeEdge.Left)
        addCubeEdge(CubeEdge.Right)
        addCubeEdge(CubeEdge.Top)
        addCubeEdge(CubeEdge.Bottom)

        return ShaderDataArray(
            vertexes,
            normals,
            textures
        )
    }

    companion object {
        const val BYTES_PER_FLOAT = 4

        fun buildCubePositionData(sizeMultipliers: Vec3, positionShift: Vec3, textureCoordinates: CubeTextureCoordinates): ShaderDataArray {
            return OpenGLUtil(sizeMultipliers, positionShift, textureCoordinates).build()
        }

        /**
         * Emits six UV pairs in the same vertex order as the geometry builder used for that edge,
         * so the two must be changed together.
         */
        private fun buildTextureDataArray(textureCoordinates: Square, edge: CubeEdge): List<Float> {
            val leftX = textureCoordinates.topLeft.x.toFloat()
            val topY = textureCoordinates.topLeft.y.toFloat()
            val rightX = textureCoordinates.bottomRight.x.toFloat()
            val bottomY = textureCoordinates.bottomRight.y.toFloat()
            return when (edge) {
                CubeEdge.Front, CubeEdge.Right -> listOf(
                    leftX, topY,
                    leftX, bottomY,
                    rightX, bottomY,

                    leftX, topY,
                    rightX, bottomY,
                    rightX, topY
                )
                CubeEdge.Back, CubeEdge.Left -> listOf(
                    rightX, bottomY,
                    rightX, topY,
                    leftX, bottomY,

                    rightX, topY,
                    leftX, topY,
                    leftX, bottomY
                )
                CubeEdge.Top -> listOf(
                    leftX, bottomY,
                    rightX, bottomY,
                    leftX, topY,

                    rightX, topY,
                    leftX, topY,
                    rightX, bottomY
                )
                CubeEdge.Bottom -> listOf(
                    leftX, bottomY,
                    leftX, topY,
                    rightX, bottomY,

                    leftX, topY,
                    rightX, topY,
                    rightX, bottomY
                )
            }
        }

        /**
         * x and z move together between the corners, so this serves Front (same z passed twice)
         * and Right (same x passed twice).
         */
        private fun buildCubeEdgeFrontOrRight(x1: Float, y1: Float, z1: Float, x2: Float, y2: Float, z2: Float) = listOf(
            x1, y1, z1,
            x1, y2, z1,
            x2, y2, z2,

            x1, y1, z1,
            x2, y2, z2,
            x2, y1, z2
        )
        /**
         * Each triangle lists its vertices in the reverse winding of buildCubeEdgeFrontOrRight.
         */
        private fun buildCubeEdgeBackOrLeft(x1: Float, y1: Float, z1: Float, x2: Float, y2: Float, z2: Float) = listOf(
            x1, y2, z1,
            x1, y1, z1,
            x2, y2, z2,

            x1, y1, z1,
            x2, y1, z2,
            x2, y2, z2
        )
        /**
         * y changes alongside z here; callers pass one y for both corners, so the face is flat in
         * y.
         */
        private fun buildCubeEdgeTop(x1: Float, y1: Float, z1: Float, x2: Float, y2: Float, z2: Float) = listOf(
            x1, y1, z1,
            x2, y1, z1,
            x1, y2, z2,

            x2, y2, z2,
            x1, y2, z2,
            x2, y1, z1
        )
        /**
         * Same corners as buildCubeEdgeTop with each triangle's winding reversed.
         */
        private fun buildCubeEdgeBottom(x1: Float, y1: Float, z1: Float, x2: Float, y2: Float, z2: Float) = listOf(
            x1, y1, z1,
            x1, y2, z2,
            x2, y1, z1,

            x1, y2, z2,
            x2, y2, z2,
            x2, y1, z1
        )
    }

    /**
     * One copy of the face normal per vertex keeps normals index-aligned with vertexes.
     */
    private fun addNormals(normalXValue: Float, normalYValue: Float, normalZValue: Float) {
        for (i in 1..6) {
            normals.addAll(
                listOf(
                    normalXValue, normalYValue, normalZValue
                )
            )
        }
    }

    /**
     * Each face is placed by passing the same bound twice on its fixed axis: Front z1, Back z2,
     * Left x1, Right x2, Top y1, Bottom y2. Normals point away from the box along that axis, so
     * Top, at the smaller y, gets (0, -1, 0).
     */
    private fun addCubeEdge(edge: CubeEdge) {
        if (edge == CubeEdge.Front) {
            vertexes.addAll(buildCubeEdgeFrontOrRight(x1, y1, z1, x2, y2, z1))
            textures.addAll(buildTextureDataArray(textureCoordinates.front, edge))
            addNormals(0f, 0f, -1f)
        } else if (edge == CubeEdge.Back) {
            vertexes.addAll(buildCubeEdgeBackOrLeft(x1, y1, z2, x2, y2, z2))
            textures.addAll(buildTextureDataArray(textureCoordinates.back, edge))
            addNormals(0f, 0f, 1f)
        } else if (edge == CubeEdge.Left) {
            vertexes.addAll(buildCubeEdgeBackOrLeft(x1, y1, z1, x1, y2, z2))
            textures.addAll(buildTextureDataArray(textureCoordinates.left, edge))
            addNormals(-1f, 0f, 0f)
        } else if (edge == CubeEdge.Right) {
            vertexes.addAll(buildCubeEdgeFrontOrRight(x2, y1, z1, x2, y2, z2))
            textures.addAll(buildTextureDataArray(textureCoordinates.right, edge))
            addNormals(1f, 0f, 0f)
        } else if (edge == CubeEdge.Top) {
            vertexes.addAll(buildCubeEdgeTop(x1, y1, z1, x2, y1, z2))
            textures.addAll(buildTextureDataArray(textureCoordinates.top, edge))
            addNormals(0f, -1f, 0f)
        } else if (edge == CubeEdge.Bottom) {
            vertexes.addAll(buildCubeEdgeBottom(x1, y2, z1, x2, y2, z2))
            textures.addAll(buildTextureDataArray(textureCoordinates.bottom, edge))
            addNormals(0f, 1f, 0f)
        }
    }
}
