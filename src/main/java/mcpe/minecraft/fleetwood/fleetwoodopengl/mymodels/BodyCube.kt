package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

/**
 * Spans x -0.4..0.4, y -0.8..0.4 and z -0.2..0.2, between HeadCube and the legs; its front and
 * back use 8×12 texel rectangles of the body block at (16, 16).
 */
class BodyCube : BaseCube(
    Vec3(0.8f, 1.2f, 0.4f),
    Vec3(0.0f, -0.2f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(20, 20), Point(28, 32)),
        Square(Point(32, 20), Point(40, 32)),
        Square(Point(16, 20), Point(20, 32)),
        Square(Point(28, 20), Point(32, 32)),
        Square(Point(20, 16), Point(28, 20)),
        Square(Point(28, 16), Point(36, 20))
    )
)
