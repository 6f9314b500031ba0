package tv.accedo.foxsports.hawk

import tv.accedo.foxsports.hawk.offline.D2GModel
import tv.accedo.foxsports.hawk.offline.briridor.BriridorD2GModel

object Injector {

    /**
     * Each call builds a new BriridorD2GModel, so callers never share one instance.
     */
    fun provideD2GModel(): D2GModel {
        return BriridorD2GModel()
    }
}
