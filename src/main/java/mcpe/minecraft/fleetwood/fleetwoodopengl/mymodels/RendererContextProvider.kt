package mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels

import android.content.Context

/**
 * Gives MySkinRenderer a context when it needs one, without the renderer holding the activity.
 */
interface RendererContextProvider {
    fun provideContext(): Context
}
