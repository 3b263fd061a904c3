/*
 * Prints the stack trace of any error from the filter subscription to the standard error stream.
 */
package mcpe.minecraft.fleetwood.fleetwoodactivities

import io.reactivex.functions.Consumer

internal class FilterSubscriptionErrorConsumer: Consumer<Throwable> {
    override fun accept(impossibleError: Throwable) {
        impossibleError.printStackTrace()
    }

}
