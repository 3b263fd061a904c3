/*
 * Holds three float lists, named vertexes, normals and textures, as one value.
 */
package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

data class ShaderDataArray(val vertexes: List<Float>, val normals: List<Float>, val textures: List<Float>)
