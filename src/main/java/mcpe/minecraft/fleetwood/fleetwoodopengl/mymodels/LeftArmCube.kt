package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point

/**
 * Spans x -0.8..-0.4, y -0.8..0.4 and z -0.2..0.2, beside BodyCube on the same side as
 * LeftLegCube, so it takes the arm block at (40, 16) as LeftLegCube takes the leg block at (0, 16).
 */
class LeftArmCube : BaseCube(
    Vec3(0.4f, 1.2f, 0.4f),
    Vec3(-0.6f, -0.2f, 0.0f),
    CubeTextureCoordinates(
        Square(Point(44, 20), Point(48, 32)),
        Square(Point(52, 20), Point(56, 32)),
        Square(Point(40, 20), Point(44, 32)),
        Square(Point(48, 20), Point(52, 32)),
        Square(Point(44, 16), Point(48, 20)),
        Square(Point(48, 16), Point(52, 20))
    )
)
