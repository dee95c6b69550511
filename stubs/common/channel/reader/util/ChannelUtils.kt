/*
 * Stand-in for the channel reader library (common.channel.reader), which no registry serves. The
 * real one reads the channel written into the signed package; a package built here carries it as
 * the application meta-data "CHANNEL", and has none unless the manifest sets it.
 */
package common.channel.reader.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {
    @JvmStatic
    fun getChannel(context: Context): String? = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData?.get("CHANNEL")?.toString()
}
