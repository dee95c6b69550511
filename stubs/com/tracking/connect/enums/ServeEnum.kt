/*
 * Stand-in for the ad/tracking SDK (com.tracking.connect), which no registry serves: the kinds of
 * service an app id can be given for.
 */
package com.tracking.connect.enums

enum class ServeEnum { AD }
