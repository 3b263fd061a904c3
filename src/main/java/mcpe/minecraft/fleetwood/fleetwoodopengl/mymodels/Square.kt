/*
 * Takes two pixel corners and scales each coordinate by 1/64 when the square is constructed. For
 * example, pixel (32, 64) becomes (0.5, 1.0).
 */
package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.graphics.Point
import android.graphics.PointF

data class Square(val topLeftPixel: Point, val bottomRightPixel: Point) {
    val topLeft = PointF(topLeftPixel.x * pixelMultiplier, topLeftPixel.y * pixelMultiplier)
    val bottomRight = PointF(bottomRightPixel.x * pixelMultiplier, bottomRightPixel.y * pixelMultiplier)

    companion object {
        const val pixelMultiplier = 1f / 64
    }
}
