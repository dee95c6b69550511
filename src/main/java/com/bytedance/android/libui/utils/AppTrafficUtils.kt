/*
 * Computes per-app network traffic and foreground usage time from Android's NetworkStatsManager
 * and UsageStatsManager, and formats byte counts for display. The start-of-day, week and month
 * helpers give interval starts, and fetchNetUsageForInterval sums a uid's bytes from such a start
 * up to now. fetchAppTrafficDataOnce runs that sum concurrently for each kept installed app.
 * getUsageMetaData combines one package's Wi-Fi and mobile bytes with foreground sessions that
 * getAppOpenEvents pairs up. Every query path depends on API 23 (M) services.
 */
package com.bytedance.android.libui.utils

import android.annotation.SuppressLint
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.RemoteException
import androidx.annotation.RequiresApi
import com.bytedance.android.libui.models.AppOpenEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class AppTrafficUtils(private val context: Context) {
    /**
     * Both managers are looked up and cast once, when the instance is built, and then reused by
     * every query.
     */
    private val networkStatsManager: NetworkStatsManager =
        context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
    private val usageStatsManager: UsageStatsManager =
        context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

    /**
     * Uses the default time zone. It first clears the time of day, then moves to the month's
     * minimum day, so the 17th at 15:42 becomes the 1st at 00:00:00.000.
     */
    internal fun getMonthTimeInMillis(): Long {
        return Calendar.getInstance().apply {
            set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
            set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
        }.timeInMillis
    }

    /**
     * Setting DAY_OF_WEEK moves within the calendar's current week to the locale's first day. With
     * Monday first and today Thursday, the result is this Monday at midnight.
     */
    internal fun getWeekTimeInMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Midnight at the start of today, local time.
     */
    internal fun getDayTimeInMillis(): Long {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /**
     * Chooses which start-of-period helper getUsageMetaData queries from.
     */
    enum class DateType {
        DAILY,
        WEEKLY,
        MONTHLY
    }

    /**
     * Convenience overload that ends the interval at the moment of the call.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun fetchNetUsageForInterval(
        startTime: Long,
        uid: Int,
        isWifi: Boolean = false
    ): Long {
        return fetchNetUsageForInterval(startTime, System.currentTimeMillis(), uid, isWifi)
    }

    /**
     * Returns total received plus sent bytes for the uid on mobile, or on Wi-Fi when isWifi is
     * set. A null result or any exception from the query yields 0, so a failure looks the same as
     * no traffic.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun fetchNetUsageForInterval(
        startTime: Long,
        endTime: Long,
        uid: Int,
        isWifi: Boolean = false
    ): Long {
        val networkStats =
            try {
                // The subscriber id passed is null, and the network type constant picks Wi-Fi or
                // mobile.
                networkStatsManager.queryDetailsForUid(
                    if (isWifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE,
                    null,
                    startTime,
                    endTime,
                    uid
                )
            } catch (e: Exception) {
                null
            }
        if (networkStats == null) return 0

        var totalBytes = 0L
        // One bucket is reused, since getNextBucket overwrites its fields on each step.
        val bucket = NetworkStats.Bucket()
        while (networkStats.getNextBucket(bucket)) {
            // A bucket with 3000 bytes received and 500 sent adds 3500.
            totalBytes += bucket.rxBytes + bucket.txBytes
        }
        // Closed only after every bucket has been read.
        networkStats.close()
        return totalBytes
    }

    /**
     * Drops any sub-second remainder and leaves out zero parts. 3,725,400 ms is 3725 s, giving
     * "1小时2分钟5秒", and 3,600,000 ms gives "1小时". Anything under 1000 ms falls back to "0秒".
     */
    private fun formatTime(time: Long): String {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(time)
        val minutes = seconds / 60
        val hours = minutes / 60
        val remainingMinutes = minutes % 60
        val remainingSeconds = seconds % 60

        return buildString {
            if (hours > 0) append(String.format("%d小时", hours))
            if (remainingMinutes > 0) append(String.format("%d分钟", remainingMinutes))
            if (remainingSeconds > 0) append(String.format("%d秒", remainingSeconds))
            if (isEmpty()) append("0秒")
        }
    }

    /**
     * Pairs each background event with the latest preceding foreground event of the package. A
     * second foreground before a background replaces the start time, and a background with no
     * pending start is ignored. A session still open at endTime is left out. Other packages'
     * events are skipped and do not reset openTime.
     */
    @SuppressLint("NewApi")
    private fun getAppOpenEvents(packageName: String, beginTime: Long, endTime: Long): List<AppOpenEvent> {
        val usageEvents: UsageEvents = usageStatsManager.queryEvents(beginTime, endTime)
        val openEvents: MutableList<AppOpenEvent> = ArrayList()
        var openTime: Long? = null
        while (usageEvents.hasNextEvent()) {
            // A new Event is made on each pass for getNextEvent to fill in.
            val event: UsageEvents.Event = UsageEvents.Event()
            usageEvents.getNextEvent(event)
            when (event.eventType) {
                UsageEvents.Event.MOVE_TO_FOREGROUND -> {
                    if (event.packageName == packageName) {
                        openTime = event.timeStamp // 记录打开时间
                    }
                }
                UsageEvents.Event.MOVE_TO_BACKGROUND -> {
                    if (event.packageName == packageName && openTime != null) {
                        val closeTime: Long = event.timeStamp // 记录关闭时间
                        val duration: Long = closeTime - openTime // 计算使用时间
                        openEvents.add(
                            AppOpenEvent(
                                openTime,
                                closeTime,
                                formatTime(duration),
                                duration,
                                sdfFormat(openTime),
                                sdfFormat(closeTime)
                            )
                        ) // 添加到列表
                        openTime = null // 重置 openTime
                    }
                }
            }
        }
        return openEvents
    }

    /**
     * Gives time of day only, with no date, and builds a new formatter on each call.
     */
    private fun sdfFormat(timestamp: Long): String {
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val date = Date(timestamp)
        return sdf.format(date)
    }

    /**
     * Switches to the Default dispatcher and returns an empty list below M. All three totals use
     * the default isWifi = false, so they count mobile bytes only.
     */
    suspend fun fetchAppTrafficDataOnce(): List<AppTraffic> {
        return withContext(Dispatchers.Default) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return@withContext emptyList()
            }

            val packageManager = context.packageManager
            // These are matched against the exact package name. Apps listed here are kept even
            // when they carry the system flag.
            val systemAppsAllowlist =
                listOf(
                    "com.android.chrome",
                    "org.mozilla.firefox",
                    "com.microsoft",
                    "com.vivo.browser",
                    "com.mi.globalbrowser"
                )
            // An app is removed only when it has FLAG_SYSTEM set and is not on the allowlist.
            val installedApps =
                packageManager
                    .getInstalledApplications(PackageManager.GET_META_DATA)
                    .filterNot { appInfo ->
                        val isSystemApp = appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
                        val isInAllowlist = appInfo.packageName in systemAppsAllowlist
                        isSystemApp && !isInAllowlist
                    }

            val deferredList =
                installedApps.map {
                    // Each app gets its own async child in the withContext scope. Each of its
                    // three queries reads the current time separately.
                    async {
                        val appName = it.loadLabel(packageManager).toString()
                        val icon = it.loadIcon(packageManager)
                        val monthUsage =
                            fetchNetUsageForInterval(getMonthTimeInMillis(), it.uid)
                        val dayUsage = fetchNetUsageForInterval(getDayTimeInMillis(), it.uid)
                        val weekUsage = fetchNetUsageForInterval(getWeekTimeInMillis(), it.uid)

                        AppTraffic(
                            appName,
                            icon,
                            dailyTraffic = dayUsage,
                            monthlyTraffic = monthUsage,
                            weeklyTraffic = weekUsage,
                            packageName = it.packageName
                        )
                    }
                }

            // awaitAll keeps the installed-app order. The filter then drops apps with no mobile
            // bytes since the month started.
            deferredList.awaitAll().filter { it.monthlyTraffic > 0.0 }
        }
    }

    /**
     * Sums device-wide mobile bytes and returns 0 below M. Exceptions from querySummaryForDevice
     * are not caught and reach the caller.
     */
    @SuppressLint("QueryPermissionsNeeded")
    @Throws(RemoteException::class)
    suspend fun fetchAppTrafficSum(beginTime: Long, endTime: Long): Long {
        var sum = 0L
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkStats =
                networkStatsManager.querySummaryForDevice(
                    ConnectivityManager.TYPE_MOBILE,
                    null,
                    beginTime,
                    endTime
                )
            sum += networkStats.txBytes + networkStats.rxBytes
        }
        return sum
    }

    @RequiresApi(Build.VERSION_CODES.M)
    suspend fun getUsageMetaData(packageName: String, dateType: DateType): AppUsageMetaData {
        return withContext(Dispatchers.Default) {
            val packageManager = context.packageManager
            // PackageManager throws NameNotFoundException here when the package is not installed.
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            val appName = applicationInfo.loadLabel(packageManager).toString()
            val icon = applicationInfo.loadIcon(packageManager)

            val startTime = when (dateType) {
                DateType.DAILY -> getDayTimeInMillis()
                DateType.WEEKLY -> getWeekTimeInMillis()
                DateType.MONTHLY -> getMonthTimeInMillis()
            }

            // Ends the events query. Each traffic query takes its own current time inside
            // fetchNetUsageForInterval.
            val currentTime = System.currentTimeMillis()

            val wifiTraffic = fetchNetUsageForInterval(startTime, applicationInfo.uid, isWifi = true)
            val dataTraffic = fetchNetUsageForInterval(startTime, applicationInfo.uid)
            val openStats =
                getAppOpenEvents(packageName, startTime, currentTime)

            // 计算总使用时长
            val totalUsageTimeLong = openStats.fold(0L) { acc, next -> acc + next.usageTimeLong }
            // The total counts only completed sessions, summed as raw milliseconds before
            // formatting.
            val totalUsageTime = formatTime(totalUsageTimeLong)

            AppUsageMetaData(
                appName = appName,
                appIcon = icon,
                packageName = packageName,
                wifiUsage = wifiTraffic,
                mobileUsage = dataTraffic,
                totalTimeUsed = totalUsageTime,
                events = openStats
            )
        }
    }

    companion object {
        /**
         * Picks the unit by powers of 1024 and passes value and unit through one "value:unit"
         * string. 1,572,864 bytes becomes "1.50:MB", then 1.5, then "1.50", or "1.5" with
         * useOneDecimal. 2048 becomes "2.00:KB", then 2.0, then "2". 500 bytes becomes "500:B",
         * then "500".
         */
        fun getDataUsageFormatted(bytes: Long, useOneDecimal: Boolean = false): String {
            // The intermediate value is parsed back with toDouble(), so it must not use a locale decimal comma
            val (value, unit) =
                when {
                    bytes < 1024 -> "$bytes:B"
                    bytes < 1024 * 1024 ->
                        "${String.format(Locale.US, "%.2f", bytes / 1024f)}:KB"
                    bytes < 1024 * 1024 * 1024 ->
                        "${String.format(Locale.US, "%.2f", bytes / (1024f * 1024))}:MB"
                    else ->
                        "${String.format(Locale.US, "%.2f", bytes / (1024f * 1024 * 1024))}:GB"
                }.split(":")

            // 去除末尾无效的 .00
            val valueFormatted = value.toDouble().let {
                // A value with no fractional part is shown without decimals.
                if (it % 1 == 0.0) {
                    String.format("%.0f", it)
                } else {
                    if (useOneDecimal) String.format("%.1f", it) else String.format("%.2f", it)
                }
            }

            // The result separates value and unit with a colon and a space, as in "2: KB".
            return "$valueFormatted: $unit"
        }
    }
}
