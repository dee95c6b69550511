/*
 * Posts signed JSON requests to the translate service and parses the answers with Gson. Both
 * public calls build a body map and hand it to call. call serializes the map, gets a query from
 * signedQuery for that JSON and the current time, and posts it on the IO dispatcher. signedQuery
 * chains HMAC-SHA256 over the day, region, service and "request" to derive a key, then signs the
 * sorted query and the body's SHA-256.
 */
package com.bytedance.android.utils

import android.graphics.Bitmap
import android.util.Base64
import android.util.Log
import com.bytedance.android.bean.TranslationImgBean
import com.bytedance.android.bean.TranslationTextBean
import com.bytedance.android.libui.utils.ServiceHost
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Calls of the translate service. Each request is signed in its query (X-Date, X-Credential,
 * X-Algorithm HMAC-SHA256, X-SignedQueries, X-Signature) with the access key pair that the
 * settings translate.accessKeyId and translate.secretAccessKey give; no key is kept in the code.
 * Each call returns null when the service cannot be reached or answers with an error.
 */
object SignUtilKt {
    private const val TAG = "SignUtilKt"
    /**
     * ServiceHost.url keeps this URL's path "/", which is the path signedQuery puts in the
     * canonical request.
     */
    private const val HOST = "https://translate.volces.com/"
    private const val VERSION = "2020-06-01"
    private const val REGION = "cn-north-1"
    private const val SERVICE = "translate"

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()

    /** Translates text into targetLanguageCode; the service detects the source language. */
    suspend fun translateText(text: String, targetLanguageCode: String): TranslationTextBean? =
        call(
            "TranslateText",
            mapOf("TargetLanguage" to targetLanguageCode, "TextList" to listOf(text)),
            TranslationTextBean::class.java
        )

    /**
     * Sends the bitmap as a Base64 PNG, to be translated into targetLanguageCode; the answer
     * carries the translated image, also Base64.
     */
    suspend fun translateImage(bitmap: Bitmap, targetLanguageCode: String = "zh"): TranslationImgBean? {
        // PNG is lossless, so the quality 100 has no effect.
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return call(
            "TranslateImage",
            mapOf(
                "TargetLanguage" to targetLanguageCode,
                "Image" to Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
            ),
            TranslationImgBean::class.java
        )
    }

    /**
     * Returns null, after logging, when anything throws (network, timeout, bad JSON), on a non-2xx
     * status or on an empty body; otherwise returns the body parsed as type.
     */
    private suspend fun <T> call(action: String, body: Map<String, Any>, type: Class<T>): T? =
        withContext(Dispatchers.IO) {
            try {
                // This one string is both hashed into the signature and sent, so the signed hash
                // matches the bytes posted.
                val json = gson.toJson(body)
                val request = Request.Builder()
                    .url(ServiceHost.url(HOST) + "?" + signedQuery(action, json, Date()))
                    .post(json.toRequestBody("application/json".toMediaType()))
                    .build()
                client.newCall(request).execute().use { response ->
                    val text = response.body?.string()
                    if (response.isSuccessful && !text.isNullOrEmpty()) gson.fromJson(text, type) else null
                }
            } catch (e: Exception) {
                Log.e(TAG, "$action failed", e)
                null
            }
        }

    /** The query of one request: the action, the version and the signature of both and the body. */
    fun signedQuery(action: String, body: String, now: Date): String {
        val accessKeyId = System.getProperty("translate.accessKeyId", "YOUR_ACCESS_KEY_ID")
        val secretAccessKey = System.getProperty("translate.secretAccessKey", "YOUR_SECRET_ACCESS_KEY")
        // In UTC the format yields 16 characters; the first 8, the yyyyMMdd day, go into the scope
        // and the key.
        val xDate = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(now)
        val shortDate = xDate.substring(0, 8)
        val scope = "$shortDate/$REGION/$SERVICE/request"
        // A sorted map, so the query lists its keys in String order, the same order the signature
        // is computed over.
        val params = sortedMapOf(
            "Action" to action,
            "Version" to VERSION,
            "X-Algorithm" to "HMAC-SHA256",
            "X-Credential" to "$accessKeyId/$scope",
            "X-Date" to xDate,
            "X-NotSignBody" to "",
            "X-SignedHeaders" to "",
        )
        // Read before the put, the key set plus this key's own name gives
        // Action;Version;X-Algorithm;X-Credential;X-Date;X-NotSignBody;X-SignedHeaders;X-SignedQueries.
        params["X-SignedQueries"] = (params.keys + "X-SignedQueries").sorted().joinToString(";")
        // The "/" in X-Credential becomes %2F, and empty values give pairs like X-NotSignBody=.
        val query = params.entries.joinToString("&") { "${encode(it.key)}=${encode(it.value)}" }
        // The lines are method, path and query, then two empty lines since no header is signed,
        // then the hex SHA-256 of the body.
        val canonicalRequest = "POST\n/\n$query\n\n\n${hex(sha256(body.toByteArray()))}"
        val stringToSign = "HMAC-SHA256\n$xDate\n$scope\n${hex(sha256(canonicalRequest.toByteArray()))}"
        var key = secretAccessKey.toByteArray()
        // Each output keys the next round: k1 = HMAC(secret, day), k2 = HMAC(k1, region), then
        // service, then "request".
        for (part in listOf(shortDate, REGION, SERVICE, "request")) key = hmac(key, part)
        // X-Signature goes last, outside the query it signs.
        return "$query&X-Signature=${hex(hmac(key, stringToSign))}"
    }

    /**
     * URLEncoder writes a space as "+" and a literal "+" as %2B, so only spaces become %20.
     */
    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    private fun sha256(data: ByteArray) = MessageDigest.getInstance("SHA-256").digest(data)

    private fun hmac(key: ByteArray, data: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }
            .doFinal(data.toByteArray())

    /**
     * Two lowercase hex digits per byte, taken unsigned: -1 gives "ff" and 10 gives "0a".
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
}
