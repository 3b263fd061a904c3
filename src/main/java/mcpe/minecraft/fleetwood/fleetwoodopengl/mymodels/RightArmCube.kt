package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

/**
 * Spans x 0.4..0.8, y -0.8..0.4 and z -0.2..0.2, the mirror place of LeftArmCube; its texture is
 * the arm block at (32, 48).
 */
class RightArmCube : BaseCube(
    Vec3(0.4f, 1.2f, 0.4f),
    Vec3(0.6f, -0.2f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(36, 52), Point(40, 64)),
        Square(Point(44, 52), Point(48, 64)),
        Square(Point(32, 52), Point(36, 64)),
        Square(Point(40, 52), Point(44, 64)),
        Square(Point(36, 48), Point(40, 52)),
        Square(Point(40, 48), Point(44, 52))
    )
)
