/*
 * Checks per-app traffic sums and usage data against usages fed into the test network-stats
 * shadows and events added to the shadowed UsageStatsManager. Traffic is placed today, at the
 * month's first instant and in the previous month, so the daily and monthly windows can be told
 * apart. The video app's mobile rx 1,000 + tx 500 count in both windows, the previous month's
 * 9,999 in neither, and its 300 wifi bytes appear only in the usage metadata.
 */
package com.bytedance.android.libui

import android.app.usage.NetworkStatsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import com.bytedance.android.libui.utils.AppTrafficUtils
import com.bytedance.android.libui.utils.DateInfoUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestNetworkStatsManager::class, TestNetworkStatsResult::class])
class TrafficTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun trafficAndUsageOfEachApp() = runBlocking {
        // This uid ties the installed app to its usage entries below.
        val uid = 10_123
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.video"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.video"; this.uid = uid; name = "Video" }
        })
        // Another app used the network only at the month's first instant.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.music"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.music"; this.uid = uid + 1; name = "Music" }
        })
        // The music app's only usage sits exactly at this instant, so its 2,000 bytes count only
        // if the month window includes its start.
        val monthStart = DateInfoUtils.getStartTime(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) })
        val dayStart = DateInfoUtils.getStartTime(Calendar.getInstance())
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.timeInMillis
        TestNetworkStatsManager.usages += listOf(
            TestNetworkStatsManager.Usage(ConnectivityManager.TYPE_MOBILE, uid, dayStart + 1_000, 1_000, 500),
            TestNetworkStatsManager.Usage(ConnectivityManager.TYPE_WIFI, uid, dayStart + 2_000, 300, 0),
            TestNetworkStatsManager.Usage(ConnectivityManager.TYPE_MOBILE, uid, lastMonth, 9_999, 0),
            TestNetworkStatsManager.Usage(ConnectivityManager.TYPE_MOBILE, uid + 1, monthStart, 2_000, 0),
        )
        // Foreground at dayStart + 1,000 and background at + 66,000 give 65 seconds, which is
        // expected as one minute and five seconds; the other package's event does not add to it.
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        usage.addEvent("com.example.video", dayStart + 1_000, UsageEvents.Event.MOVE_TO_FOREGROUND)
        usage.addEvent("com.example.other", dayStart + 2_000, UsageEvents.Event.MOVE_TO_BACKGROUND)
        usage.addEvent("com.example.video", dayStart + 66_000, UsageEvents.Event.MOVE_TO_BACKGROUND)

        // Robolectric registers no NetworkStatsManager, so the host's context hands one in.
        val host = object : ContextWrapper(app) {
            val stats: NetworkStatsManager = Shadow.newInstanceOf(NetworkStatsManager::class.java)
            override fun getSystemService(name: String): Any? =
                if (name == Context.NETWORK_STATS_SERVICE) stats else super.getSystemService(name)
        }
        val utils = AppTrafficUtils(host)
        val apps = utils.fetchAppTrafficDataOnce()
        val traffic = apps.single { it.packageName == "com.example.video" }
        // Both windows give 1,500: the mobile rx 1,000 plus tx 500, without the 300 wifi bytes or
        // last month's 9,999.
        assertEquals(1_500L to 1_500L, traffic.dailyTraffic to traffic.monthlyTraffic)
        assertEquals(2_000L, apps.single { it.packageName == "com.example.music" }.monthlyTraffic)
        // Starting one millisecond after dayStart still covers the usages at + 1,000 and + 2,000,
        // yet the sum stays 1,500, so the 300 wifi bytes are not included.
        assertEquals(1_500L, utils.fetchAppTrafficSum(dayStart + 1, System.currentTimeMillis()))
        // Every per-uid answer opened by the calls above has been closed.
        assertEquals(0, TestNetworkStatsManager.open)

        val meta = utils.getUsageMetaData("com.example.video", AppTrafficUtils.DateType.DAILY)
        assertEquals(300L to 1_500L, meta.wifiUsage to meta.mobileUsage)
        assertEquals("1分钟5秒", meta.totalTimeUsed)
        assertEquals(1, meta.events.size)
        assertEquals("1.50: KB", AppTrafficUtils.getDataUsageFormatted(1_536))
        assertEquals("2: MB", AppTrafficUtils.getDataUsageFormatted(2L * 1024 * 1024))
    }
}
