/*
 * Same centre as LeftLegCube but about 1.059 times larger on every axis, so it encloses that box;
 * it samples texel rows 32 to 48 and enables blending.
 */
package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

class LeftLegOverlayCube : BaseCube(
    Vec3(0.42352942f, 1.2705883f, 0.42352942f),
    Vec3(-0.2f, 1f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(4, 36), Point(8, 48)),
        Square(Point(12, 36), Point(16, 48)),
        Square(Point(0, 36), Point(4, 48)),
        Square(Point(8, 36), Point(12, 48)),
        Square(Point(4, 32), Point(8, 36)),
        Square(Point(8, 32), Point(12, 36))
    ),
    true
)
