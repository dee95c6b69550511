package com.bytedance.android.libui

import com.bytedance.android.StandInRule
import com.bytedance.android.libui.api.IPGeolocationApi
import com.bytedance.android.libui.api.IPInfo
import com.bytedance.android.libui.api.RandomRiddlesApi
import com.bytedance.android.libui.utils.ApiCallback
import com.bytedance.android.libui.utils.ServiceHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WebApisTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server

    /** The answer a callback gets: its results, or the failure's message; onLoading calls are counted. */
    private class Answer<T> : ApiCallback<T> {
        val result = CompletableFuture<Any?>()
        var loading = 0
        override fun onLoading() { loading++ }
        override fun onSuccess(result: List<T>?) { this.result.complete(result) }
        override fun onFailure(error: String) { result.complete(error) }
        fun get() = result.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun ipInfoComesBackTranslated() {
        val answer = Answer<IPInfo>()
        IPGeolocationApi.fetchIpInfo("8.8.8.8", answer)
        assertEquals(listOf(IPInfo("[zh] Public network", "[zh] Public network", "[zh] 8.8.8.8", "[zh] ")), answer.get())
        assertEquals(2, answer.loading)
        assertEquals(listOf("/8.8.8.8/json/", "/api/fanyi"), server.requests.map { it.requestUrl!!.encodedPath })
    }

    @Test
    fun textTranslationAndItsFailure() {
        val answer = Answer<String>()
        IPGeolocationApi.translateText("salt & pepper", answer)
        assertEquals(listOf("[zh] salt & pepper"), answer.get())

        System.setProperty(ServiceHost.PROPERTY, "http://127.0.0.1:1/")
        val failed = Answer<String>()
        IPGeolocationApi.translateText("hello", failed)
        assertEquals(String::class.java, failed.get()!!.javaClass)
    }

    @Test
    fun riddleAndAnUnreachableService() = runBlocking {
        var riddle: RandomRiddlesApi.Riddle? = null
        RandomRiddlesApi.fetchRiddle { riddle = it }
        val (a, b) = Regex("什么数比(\\d)大(\\d)").find(riddle!!.topic)!!.destructured
        assertEquals((a.toInt() + b.toInt()).toString(), riddle!!.answer)

        System.setProperty(ServiceHost.PROPERTY, "http://127.0.0.1:1/")
        RandomRiddlesApi.fetchRiddle { riddle = it }
        assertNull(riddle)
    }
}
