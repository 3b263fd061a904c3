package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

/**
 * Holds one texture rectangle per face in integer texel units, converted to floats without
 * normalizing.
 */
data class CubeTextureCoordinates(
    val front : Square,
    val back : Square,
    val left : Square,
    val right : Square,
    val top : Square,
    val bottom : Square
)
