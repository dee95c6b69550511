/*
 * Supplies Robolectric shadows that answer NetworkStatsManager queries from an in-memory usage
 * list. The manager shadow filters usages by network type, time and uid and builds Bucket objects
 * by setting their private fields. Per-uid answers go into a NetworkStats shadow that returns them
 * one at a time. The open counter rises on each per-uid query and falls on each close, so a test
 * can check that every answer was closed.
 */
package com.bytedance.android.libui

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers

/**
 * The tests' network statistics, which Robolectric does not keep: the traffic that [usages] lists
 * is what NetworkStatsManager's per-uid and device queries answer with.
 */
@Implements(NetworkStatsManager::class)
class TestNetworkStatsManager {
    data class Usage(val networkType: Int, val uid: Int, val time: Long, val rxBytes: Long, val txBytes: Long)

    companion object {
        /**
         * Shared by all shadow instances; the resetter empties it between tests.
         */
        val usages = mutableListOf<Usage>()

        /** Answers to per-uid queries that are not closed yet. */
        var open = 0

        @Resetter
        @JvmStatic
        fun reset() {
            usages.clear()
            open = 0
        }

        /**
         * Bucket's fields are set by reflection; begin and end both take the usage's single
         * timestamp.
         */
        fun bucket(usage: Usage) = NetworkStats.Bucket().also {
            ReflectionHelpers.setField(it, "mUid", usage.uid)
            ReflectionHelpers.setField(it, "mRxBytes", usage.rxBytes)
            ReflectionHelpers.setField(it, "mTxBytes", usage.txBytes)
            ReflectionHelpers.setField(it, "mBeginTimeStamp", usage.time)
            ReflectionHelpers.setField(it, "mEndTimeStamp", usage.time)
        }
    }

    /**
     * The time range includes both ends, so a usage exactly at start or end counts; a null uid
     * matches every app.
     */
    private fun matching(networkType: Int, start: Long, end: Long, uid: Int?) =
        usages.filter { it.networkType == networkType && it.time in start..end && (uid == null || it.uid == uid) }

    @Implementation
    fun queryDetailsForUid(networkType: Int, subscriberId: String?, startTime: Long, endTime: Long, uid: Int): NetworkStats {
        // Created through Shadow so the result shadow is attached, then that shadow's queue is
        // filled with the matching buckets.
        val stats = Shadow.newInstanceOf(NetworkStats::class.java)
        Shadow.extract<TestNetworkStatsResult>(stats).buckets += matching(networkType, startTime, endTime, uid).map(::bucket)
        open++
        return stats
    }

    @Implementation
    fun querySummaryForDevice(networkType: Int, subscriberId: String?, startTime: Long, endTime: Long): NetworkStats.Bucket {
        val all = matching(networkType, startTime, endTime, null)
        // Sums every app's matching traffic into one bucket with uid -1, stamped at the query
        // start.
        return bucket(Usage(networkType, -1, startTime, all.sumOf { it.rxBytes }, all.sumOf { it.txBytes }))
    }
}

/** The buckets of one query's answer, handed out one by one. */
@Implements(NetworkStats::class)
class TestNetworkStatsResult {
    val buckets = ArrayDeque<NetworkStats.Bucket>()

    @Implementation
    fun getNextBucket(bucket: NetworkStats.Bucket): Boolean {
        // Copies the next queued bucket's fields into the caller's bucket; an empty queue returns
        // false, which ends the caller's loop.
        val next = buckets.removeFirstOrNull() ?: return false
        for (field in listOf("mUid", "mRxBytes", "mTxBytes", "mBeginTimeStamp", "mEndTimeStamp")) {
            ReflectionHelpers.setField(bucket, field, ReflectionHelpers.getField<Any>(next, field))
        }
        return true
    }

    @Implementation
    fun close() {
        TestNetworkStatsManager.open--
    }
}
