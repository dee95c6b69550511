/*
 * Runs the web API clients against the rule's server, and against a second server whose reply
 * bodies a test sets, to check translated IP records, text translation, failure messages and
 * riddles. The ServiceHost system property points the clients at a server; pointing it at an
 * unreachable port drives the failure paths. Callback results are collected in Answer, which
 * blocks for the first result.
 */
package com.bytedance.android.libui

import com.bytedance.android.StandInRule
import com.bytedance.android.libui.api.IPGeolocationApi
import com.bytedance.android.libui.api.IPInfo
import com.bytedance.android.libui.api.RandomRiddlesApi
import com.bytedance.android.libui.utils.ApiCallback
import com.bytedance.android.libui.utils.ServiceHost
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WebApisTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server

    /** The answer a callback gets: its results, or the failure's message; onLoading calls are counted. */
    private class Answer<T> : ApiCallback<T> {
        /**
         * Completed with either the result list or the error string, so one future serves both
         * outcomes and a test tells them apart by value or type.
         */
        val result = CompletableFuture<Any?>()
        var loading = 0
        override fun onLoading() { loading++ }
        override fun onSuccess(result: List<T>?) { this.result.complete(result) }
        override fun onFailure(error: String) { result.complete(error) }
        /**
         * Waits at most ten seconds, then throws a timeout instead of hanging the test.
         */
        fun get() = result.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun ipInfoComesBackTranslated() {
        val answer = Answer<IPInfo>()
        IPGeolocationApi.fetchIpInfo("8.8.8.8", answer)
        // Every field comes back with the translation prefix, including the empty fourth one.
        // There are two loading calls and two requests: the IP lookup, then the translation.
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
        // Only checks that a String message arrived, not its wording.
        assertEquals(String::class.java, failed.get()!!.javaClass)
    }

    @Test
    fun unreadableOrShortAnswersAreNoCrash() {
        var ipBody = ""
        var translation = ""
        val odd = MockWebServer()
        // Answers translation paths with the translation body and every other path with ipBody, so
        // each case can change one body on its own.
        odd.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody(if (request.path!!.startsWith("/api/fanyi")) translation else ipBody)
        }
        // Port 0 takes any free port on the loopback address; the server's URL then goes into the
        // property.
        odd.start(InetAddress.getLoopbackAddress(), 0)
        System.setProperty(ServiceHost.PROPERTY, odd.url("/").toString())
        try {
            translation = "<html>busy</html>"
            val failed = Answer<String>()
            IPGeolocationApi.translateText("hello", failed)
            assertEquals("Couldn't translate text inner", failed.get())

            // The IP record comes back untranslated when the translation lacks data or a part.
            ipBody = """{"country_name":"A","region":"B","city":"C","org":"D"}"""
            // A translation with an error code, and one whose result holds fewer ^-separated parts
            // than the four fields, both leave the record exactly as the lookup returned it.
            for (answer in listOf("""{"code":500}""", """{"data":{"result":"A^B"}}""")) {
                translation = answer
                val ip = Answer<IPInfo>()
                IPGeolocationApi.fetchIpInfo("8.8.8.8", ip)
                assertEquals(listOf(IPInfo("A", "B", "C", "D")), ip.get())
            }

            // An unreadable IP body ends in the fixed failure message rather than an exception.
            ipBody = "<html>busy</html>"
            val noRecord = Answer<IPInfo>()
            IPGeolocationApi.fetchIpInfo("8.8.8.8", noRecord)
            assertEquals("无法获得IP地理位置数据!", noRecord.get())
        } finally {
            odd.shutdown()
        }
    }

    @Test
    fun riddleAndAnUnreachableService() = runBlocking {
        var riddle: RandomRiddlesApi.Riddle? = null
        RandomRiddlesApi.fetchRiddle { riddle = it }
        // The riddle asks which number is greater than a by b, so the answer must be their sum.
        val (a, b) = Regex("什么数比(\\d)大(\\d)").find(riddle!!.topic)!!.destructured
        assertEquals((a.toInt() + b.toInt()).toString(), riddle!!.answer)

        // With the service unreachable, the callback overwrites the earlier riddle with null.
        System.setProperty(ServiceHost.PROPERTY, "http://127.0.0.1:1/")
        RandomRiddlesApi.fetchRiddle { riddle = it }
        assertNull(riddle)
    }
}
