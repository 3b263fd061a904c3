package mcpe.minecraft.fleetwood.fleetwooddatabase.entities

open class FleetwoodSqlBaseEntity {
  var id: Long = -1
}
