package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

/**
 * Each size is 18/17 of LeftArmCube's around the same centre, so it encloses the arm (the sleeve
 * layer), and its texture rows are shifted by 16.
 */
class LeftArmOverlayCube : BaseCube(
    Vec3(0.42352942f, 1.2705883f, 0.42352942f),
    Vec3(-0.6f, -0.2f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(44, 36), Point(48, 48)),
        Square(Point(52, 36), Point(56, 48)),
        Square(Point(40, 36), Point(44, 48)),
        Square(Point(48, 36), Point(52, 48)),
        Square(Point(44, 32), Point(48, 36)),
        Square(Point(48, 32), Point(52, 36))
    ),
    true
)
