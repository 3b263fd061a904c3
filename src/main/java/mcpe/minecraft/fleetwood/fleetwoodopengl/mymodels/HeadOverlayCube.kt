package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

/**
 * Each size is 18/17 of HeadCube's around the same centre, so it encloses the head (the hat
 * layer), and its texture columns are shifted by 32.
 */
class HeadOverlayCube : BaseCube(
    Vec3(0.84705883f, 0.84705883f, 0.84705883f),
    Vec3(0.0f, -1.2f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(40, 8), Point(48, 16)),
        Square(Point(56, 8), Point(64, 16)),
        Square(Point(32, 8), Point(40, 16)),
        Square(Point(48, 8), Point(56, 16)),
        Square(Point(40, 0), Point(48, 8)),
        Square(Point(48, 0), Point(56, 8))
    ),
    true
)
