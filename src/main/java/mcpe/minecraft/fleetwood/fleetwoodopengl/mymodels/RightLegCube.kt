package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

/**
 * Spans x 0..0.4, y 0.4..1.6 and z -0.2..0.2, the mirror place of LeftLegCube; its texture is the
 * leg block at (16, 48).
 */
class RightLegCube : BaseCube(
    Vec3(0.4f, 1.2f, 0.4f),
    Vec3(0.2f, 1f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(20, 52), Point(24, 64)),
        Square(Point(28, 52), Point(32, 64)),
        Square(Point(16, 52), Point(20, 64)),
        Square(Point(24, 52), Point(28, 64)),
        Square(Point(20, 48), Point(24, 52)),
        Square(Point(24, 48), Point(28, 52))
    )
)
