/*
 * Immutable value with three float components, with equality based on x, y and z.
 */
package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

data class Vec3(val x: Float, val y: Float, val z: Float)
