package com.bytedance.android

import com.bytedance.android.libui.utils.ServiceHost
import org.junit.rules.ExternalResource
import standin.StandInServer

/** Starts the stand-in server for each test and points the app's service URLs at it. */
class StandInRule : ExternalResource() {
    lateinit var server: StandInServer
        private set

    override fun before() {
        server = StandInServer().start()
        System.setProperty(ServiceHost.PROPERTY, server.baseUrl)
    }

    override fun after() {
        System.clearProperty(ServiceHost.PROPERTY)
        server.close()
    }
}
