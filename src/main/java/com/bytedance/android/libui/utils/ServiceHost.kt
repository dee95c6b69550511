package com.bytedance.android.libui.utils

/**
 * The one setting that points the services' URLs at another host: the system property
 * "service.host" (for instance http://127.0.0.1:8080), which runs and tests set to the stand-in
 * servers on this machine. Unset, every URL is used as written.
 */
object ServiceHost {
    const val PROPERTY = "service.host"

    /** The URL with its scheme and host replaced by the setting's; path and query stay. */
    @JvmStatic
    fun url(url: String): String {
        val host = System.getProperty(PROPERTY) ?: return url
        val rest = url.substringAfter("://")
        val path = rest.indexOf('/').let { if (it < 0) "" else rest.substring(it) }
        return host.trimEnd('/') + path
    }
}
