/*
 * Fetches a random riddle with OkHttp's blocking API inside a coroutine and hands the parsed
 * Riddle, or null on any failure, to a caller-supplied function. fetchRiddle makes the network
 * call on the IO dispatcher and parseRiddle turns the body into a Riddle.
 */
package com.bytedance.android.libui.api

import com.bytedance.android.libui.utils.ServiceHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

object RandomRiddlesApi {
    data class Riddle(
        val topic: String,
        val type: String,
        val tip: String,
        val answer: String
    )

    private val client = OkHttpClient()

    private fun parseRiddle(jsonString: String?): Riddle? {
        if (jsonString == null) return null
        return try {
            val jsonObject = JSONObject(jsonString)
            // optString returns an empty string for an absent key, so the null checks below fail
            // only when the data object itself is missing; absent fields become empty strings.
            val dataObject = jsonObject.optJSONObject("data")
            val topic = dataObject?.optString("topic")
            val type = dataObject?.optString("type")
            val tip = dataObject?.optString("tip")
            val answer = dataObject?.optString("answer")

            if (topic != null && type != null && tip != null && answer != null) {
                Riddle(topic, type, tip, answer)
            } else {
                null
            }
        } catch (e: JSONException) {
            null
        }
    }


    suspend fun fetchRiddle(resultCallback: (Riddle?) -> Unit) {
        val riddlesRequest = Request.Builder()
            .url(ServiceHost.url("https://api.oick.cn/api/miyu"))
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
            .get()
            .build()

        // resultCallback runs on an IO dispatcher thread, not the caller's, so UI work inside it
        // needs its own thread switch.
        withContext(Dispatchers.IO) {
            try {
                // use closes the response even when parsing or the callback throws.
                client.newCall(riddlesRequest).execute().use { response ->
                    if (response.isSuccessful) {
                        val resString = response.body?.string()
                        val riddle = parseRiddle(resString)
                        resultCallback(riddle)
                    } else {
                        resultCallback(null)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                resultCallback(null)
            }
        }
    }
}
