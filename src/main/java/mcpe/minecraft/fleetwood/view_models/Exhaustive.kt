package mcpe.minecraft.fleetwood.view_models

/**
 * Turns a `when` statement into an expression, so the compiler requires every branch.
 */
val <T> T.exhaustive: T
    get() = this
