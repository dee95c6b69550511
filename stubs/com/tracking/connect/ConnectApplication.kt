/*
 * Stand-in for the ad/tracking SDK (com.tracking.connect), which no registry serves and which is
 * not rebuilt here: it keeps the app ids it is given and shows no ads.
 */
package com.tracking.connect

import android.app.Application
import com.tracking.connect.enums.ServeEnum

class ConnectApplication private constructor(val application: Application) {
    val appIds = mutableMapOf<ServeEnum, String>()

    fun setApp(serve: ServeEnum, appId: String): ConnectApplication {
        appIds[serve] = appId
        return this
    }

    companion object {
        var current: ConnectApplication? = null
            private set

        @JvmStatic
        fun starter(application: Application) = ConnectApplication(application).also { current = it }
    }
}
