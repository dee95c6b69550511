/*
 * Serializable geolocation record; only org is nullable and reassignable.
 */
package com.bytedance.android.libui.api

import java.io.Serializable

data class IPInfo(
    val country_name: String,
    val region: String,
    val city: String,
    var org: String?,
) : Serializable
