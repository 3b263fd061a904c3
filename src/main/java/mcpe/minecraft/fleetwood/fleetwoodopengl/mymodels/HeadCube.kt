package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

/**
 * Spans x -0.4..0.4, y -1.6..-0.8 and z -0.4..0.4, on top of BodyCube; its faces use 8×8 texel
 * rectangles of the head block at (0, 0).
 */
class HeadCube : BaseCube(
    Vec3(0.8f, 0.8f, 0.8f),
    Vec3(0.0f, -1.2f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(8, 8), Point(16, 16)),
        Square(Point(24, 8), Point(32, 16)),
        Square(Point(0, 8), Point(8, 16)),
        Square(Point(16, 8), Point(24, 16)),
        Square(Point(8, 0), Point(16, 8)),
        Square(Point(16, 0), Point(24, 8))
    )
)
