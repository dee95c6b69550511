/*
 * Stand-in for the ad/tracking SDK's product cloud (com.tracking.connect), which no registry
 * serves: there is no product cloud here, so every request is answered with an empty list.
 */
package com.tracking.connect

object ConnectProduct {
    @JvmStatic
    fun getClouds(callback: (List<Any>) -> Unit) = callback(emptyList())
}
