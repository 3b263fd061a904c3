package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

/**
 * Each size is 18/17 of RightArmCube's around the same centre, so it encloses the arm (the
 * sleeve layer), and its texture columns are shifted by 16.
 */
class RightArmOverlayCube : BaseCube(
    Vec3(0.42352942f, 1.2705883f, 0.42352942f),
    Vec3(0.6f, -0.2f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(52, 52), Point(56, 64)),
        Square(Point(60, 52), Point(64, 64)),
        Square(Point(48, 52), Point(52, 64)),
        Square(Point(56, 52), Point(60, 64)),
        Square(Point(52, 48), Point(56, 52)),
        Square(Point(56, 48), Point(60, 52))
    ),
    true
)
