package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

/**
 * Each size is 18/17 of RightLegCube's around the same centre, so it encloses the leg (the pants
 * layer), and its texture columns are shifted by -16.
 */
class RightLegOverlayCube : BaseCube(
    Vec3(0.42352942f, 1.2705883f, 0.42352942f),
    Vec3(0.2f, 1f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(4, 52), Point(8, 64)),
        Square(Point(12, 52), Point(16, 64)),
        Square(Point(0, 52), Point(4, 64)),
        Square(Point(8, 52), Point(12, 64)),
        Square(Point(4, 48), Point(8, 52)),
        Square(Point(8, 48), Point(12, 52))
    ),
    true
)
