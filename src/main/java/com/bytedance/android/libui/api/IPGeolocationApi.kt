/*
 * Looks up an IP address on ipapi.co and runs its text fields through a translation service, and
 * also offers a standalone text translator, all sent asynchronously over one shared OkHttp client.
 * fetchIpInfo parses the record into IPInfo, then passes country, region, city and organisation to
 * translateIpInfo, which sends them as one caret-joined string and splits the reply back into a
 * list. Each request calls the callback's onLoading before it is queued, then later one of
 * onSuccess or onFailure from an OkHttp worker thread.
 */
package com.bytedance.android.libui.api

import android.util.Log
import com.bytedance.android.libui.utils.ApiCallback
import com.bytedance.android.libui.utils.ServiceHost
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder

object IPGeolocationApi {
    /**
     * Shared by every request this object makes, so OkHttp pools connections across geolocation
     * and translation calls.
     */
    private val client = OkHttpClient()

    /**
     * Maps the ipapi.co JSON onto IPInfo by matching field names such as country_name; a malformed
     * body throws, which fetchIpInfo catches with runCatching.
     */
    private fun parseIPInfo(jsonString: String): IPInfo {
        val gson = Gson()
        return gson.fromJson(jsonString, IPInfo::class.java)
    }

    /**
     * Null, empty, or any string containing the substring null, such as the literal "null", comes
     * back as an empty string; any other text is returned unchanged.
     */
    private fun safeText(text: String?): String {
        return if (text.isNullOrEmpty() || text.contains("null")) "" else text
    }

    // Translates all entries in one request, joined and split again by "^"
    private fun translateIpInfo(ipInfo: List<String>, callback: ApiCallback<String>) {
        // Example: [France, Ile-de-France, Paris, Orange] joins to
        // France^Ile-de-France^Paris^Orange and is URL-encoded with ^ as %5E; the reply is split
        // on carets again, so positions line up only if the translation keeps every separator.
        val url = ServiceHost.url("https://api.oick.cn/api/fanyi?text=${URLEncoder.encode(ipInfo.joinToString("^"), "UTF-8")}")
        Log.d("IPGEO11", "url: $url")

        val request = Request.Builder()
            .url(url)
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
            .build()

        // Signalled synchronously on the caller's thread before queueing; the remaining callbacks
        // arrive later from OkHttp.
        callback.onLoading()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                callback.onFailure(e.localizedMessage ?: "An unknown error occurred")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    var translateFlag = true
                    val resString = response.body?.string()
                    Log.d("IPGEO11", "response: $resString")
                    resString?.let {
                        // getJSONObject and getString throw JSONException rather than returning
                        // null when "data" or "result" is missing, as JSONObject does for a body
                        // that is not JSON; the flag then stays true and onFailure fires.
                        try {
                            val jsonObject = JSONObject(it)
                            val data = jsonObject.getJSONObject("data")
                            val result = data.getString("result")

                            // The split list keeps the order of the joined input; a reply that
                            // lost carets yields fewer entries, which fetchIpInfo checks.
                            callback.onSuccess(result.split("^"))
                            translateFlag = false
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    if (translateFlag) {
                        callback.onFailure("Couldn't translate text inner")
                    }
                } else {
                    callback.onFailure("Couldn't translate text")
                }

                response.body?.close() // Always close the response body to avoid leaks
            }
        })
    }

    /**
     * Only a failed or unparseable lookup reaches onFailure; any translation problem falls back to
     * delivering the untranslated record.
     */
    fun fetchIpInfo(ipAddress: String, callback: ApiCallback<IPInfo>) {
        val url = ServiceHost.url("https://ipapi.co/$ipAddress/json/")

        val request = Request.Builder()
            .url(url)
            .get()
            .build()

        callback.onLoading()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                callback.onFailure(e.localizedMessage ?: "An unknown error occurred")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    var translateFlag = true
                    response.body?.string()?.let {
                        // A body that is not an IP record leaves the flag set and reports failure.
                        val ipInfo = runCatching { parseIPInfo(it) }.getOrNull() ?: return@let
                        // org is nullable in IPInfo; normalising it here lets the list below use
                        // !! and sends an empty string rather than null to the translator.
                        ipInfo.org = safeText(ipInfo.org)
                        val ipInfoTexts = listOf(
                            ipInfo.country_name,
                            ipInfo.region,
                            ipInfo.city,
                            ipInfo.org!!
                        )
                        // The translation is asynchronous, so the outer callback is completed from
                        // this nested callback after onResponse has already returned.
                        this@IPGeolocationApi.translateIpInfo(ipInfoTexts, object : ApiCallback<String> {
                            override fun onSuccess(result: List<String>?) {
                                // Entries map by position: 0 country, 1 region, 2 city, 3 org; a
                                // reply with extra carets still uses the first four.
                                if (result != null && result.size >= 4) {
                                    Log.d("TAG","translate received: $result")
                                    // A translation that lost a separator keeps the untranslated
                                    // data below.
                                    callback.onSuccess(listOf(IPInfo(result[0], result[1], result[2], result[3])))
                                } else {
                                    callback.onSuccess(listOf(ipInfo))
                                }
                            }

                            // Forwarding means the caller sees onLoading twice per fetchIpInfo
                            // call, once for the lookup and once for the translation.
                            override fun onLoading() {
                                callback.onLoading()
                            }

                            override fun onFailure(error: String) {
                                Log.d("TAG","IPGEO: $error")
                                // A failed translation still counts as success, delivering the
                                // record as fetched from ipapi.co.
                                callback.onSuccess(listOf(ipInfo))
                            }
                        })
                        // Cleared once translation has started, even though its result is pending,
                        // so the lookup is not also reported as failed.
                        translateFlag = false
                    }
                    if (translateFlag) {
                        callback.onFailure("无法获得IP地理位置数据!")
                    }
                } else {
                    callback.onFailure("无法获得IP地理位置数据!")
                }

                response.body?.close() // Always close the response body to avoid leaks
            }
        })
    }

    /**
     * Same service and parsing as translateIpInfo, but the text is sent without joining and the
     * result is delivered whole as a one-element list.
     */
    fun translateText(text: String, callback: ApiCallback<String>) {
        val url = ServiceHost.url("https://api.oick.cn/api/fanyi?text=${URLEncoder.encode(text, "UTF-8")}")

        val request = Request.Builder()
            .url(url)
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
            .build()

        callback.onLoading()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                callback.onFailure(e.localizedMessage ?: "An unknown error occurred")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    var translateFlag = true
                    val resString = response.body?.string()
                    Log.d("translateText", "response: $resString")
                    resString?.let {
                        try {
                            val jsonObject = JSONObject(it)
                            val data = jsonObject.getJSONObject("data")
                            val result = data.getString("result")
                            callback.onSuccess(listOf(result))
                            translateFlag = false
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    if (translateFlag) {
                        callback.onFailure("Couldn't translate text inner")
                    }
                } else {
                    callback.onFailure("Couldn't translate text")
                }

                response.body?.close() // Always close the response body to avoid leaks
            }
        })
    }
}
