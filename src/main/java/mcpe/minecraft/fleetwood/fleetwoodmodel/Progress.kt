/*
 * An immutable pair of counts, downloaded and total, with no checks.
 */
package mcpe.minecraft.fleetwood.fleetwoodmodel

class Progress(val downloaded: Long, val total: Long)
