/*
 * Names the six box faces; OpenGLUtil switches on them to pick vertices, texture rectangle and
 * normal.
 */
package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

sealed class CubeEdge {
    object Front : CubeEdge()

    object Back : CubeEdge()

    object Left : CubeEdge()

    object Right : CubeEdge()

    object Top : CubeEdge()

    object Bottom : CubeEdge()
}
