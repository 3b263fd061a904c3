/*
 * Base for database entities; id starts at FleetwoodDatabaseHelper.EMPTY_ID.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.entities

import mcpe.minecraft.fleetwood.fleetwooddatabase.FleetwoodDatabaseHelper

open class FleetwoodSqlBaseEntity {
  var id: Long = FleetwoodDatabaseHelper.EMPTY_ID
}
