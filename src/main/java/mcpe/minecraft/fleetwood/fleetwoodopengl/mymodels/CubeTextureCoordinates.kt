package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

/**
 * Holds one texture rectangle per face; each Square scales its texel corners to 0..1.
 */
data class CubeTextureCoordinates(
    val front : Square,
    val back : Square,
    val left : Square,
    val right : Square,
    val top : Square,
    val bottom : Square
)
