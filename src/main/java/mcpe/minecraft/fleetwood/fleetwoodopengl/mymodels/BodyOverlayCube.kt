package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

/**
 * Each size is 18/17 of BodyCube's around the same centre, so it encloses the body (the jacket
 * layer), and its texture rows are shifted by 16.
 */
class BodyOverlayCube : BaseCube(
    Vec3(0.84705883f, 1.2705883f, 0.42352942f),
    Vec3(0.0f, -0.2f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(20, 36), Point(28, 48)),
        Square(Point(32, 36), Point(40, 48)),
        Square(Point(16, 36), Point(20, 48)),
        Square(Point(28, 36), Point(32, 48)),
        Square(Point(20, 32), Point(28, 36)),
        Square(Point(28, 32), Point(36, 36))
    ),
    true
)
