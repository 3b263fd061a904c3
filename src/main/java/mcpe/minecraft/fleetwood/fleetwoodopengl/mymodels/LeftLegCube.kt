/*
 * A 0.4 × 1.2 × 0.4 box centred at (-0.2, 1, 0), spanning y 0.4..1.6, textured from texel rows 16
 * to 32, drawn without blending.
 */
package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

class LeftLegCube : BaseCube(
    Vec3(0.4f, 1.2f, 0.4f),
    Vec3(-0.2f, 1f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(4, 20), Point(8, 32)),
        Square(Point(12, 20), Point(16, 32)),
        Square(Point(0, 20), Point(4, 32)),
        Square(Point(8, 20), Point(12, 32)),
        Square(Point(4, 16), Point(8, 20)),
        Square(Point(8, 16), Point(12, 20))
    )
)
