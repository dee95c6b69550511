/*
 * Stand-in for me.jessyan:autosize, which the registry does not serve: it keeps the screen
 * adaptation settings that the app makes; no screen is rescaled here.
 */
package me.jessyan.autosize

class AutoSizeConfig private constructor() {
    val unitsManager = UnitsManager()

    class UnitsManager {
        var isSupportSP = true
            private set

        fun setSupportSP(support: Boolean): UnitsManager {
            isSupportSP = support
            return this
        }
    }

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
