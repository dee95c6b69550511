/*
 * Streams microphone audio to a remote speech-translation service over a WebSocket and publishes
 * paired source and translated subtitles as a StateFlow. connect first fetches a signed query
 * string over HTTP, then opens the socket; the listener sends the language and hot-word
 * configuration once the socket opens. Callers then push PCM chunks with sendAudioData and finish
 * with finishAudio or close. Incoming subtitle messages are buffered in subTitles until two are
 * present, then merged into one TranslationResult. An optional coroutine timer started with
 * startSessionTimeout fires a callback after 60 seconds unless cancelled, and finishAudio cancels
 * it.
 */
package com.bytedance.android.utils

import android.content.Context
import android.util.Base64
import android.util.Log
import com.bytedance.android.bean.SubtitleInfo
import com.bytedance.android.bean.TranslationResponse
import com.bytedance.android.bean.TranslationResult
import com.bytedance.android.libui.utils.ServiceHost
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * hotWords pairs each word with a weight; both are forwarded unchanged as Word and Scale in the
 * configuration message.
 */
class SpeechTranslationWebSocketClient(
    private val sourceLanguage: String,
    private val targetLanguages: List<String>,
    private val hotWords: List<Pair<String, Float>> = emptyList() // 热词列表
) {

    /**
     * One client serves both the signing request and the WebSocket, so the timeouts set in init
     * apply to both.
     */
    private val okHttpClient: OkHttpClient
    private var webSocket: WebSocket? = null

    // 状态管理
    private val _translationResultFlow = MutableStateFlow<TranslationResult?>(null)
    /**
     * Holds only the latest merged result, starting at null; collectors see each new value that
     * replaces the previous one.
     */
    val translationResultFlow: StateFlow<TranslationResult?> = _translationResultFlow

    // 会话超时控制
    private var audioSessionTimeoutJob: Job? = null
    private val sessionTimeoutMillis = 60000L  // 60 seconds timeout

    // 连接状态
    var isConnected = false
        /**
         * Set to true only in onOpen and cleared by onClosed, onFailure or close; every send path
         * checks it before writing.
         */
        private set

    init {
        // targetLanguages.first() throws NoSuchElementException when the list is empty, so
        // construction needs at least one target language.
        Log.d(TAG, "starting source lang $sourceLanguage, target lang ${targetLanguages.first()}")
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Runs on the IO dispatcher and blocks on execute; returns the string under the top-level
     * "data" key of the JSON body, or null on a non-2xx status, an empty body, a missing key or
     * any exception.
     */
    private suspend fun fetchWsSignUrl(): String? = withContext(Dispatchers.IO) {
        return@withContext try {
            val request = Request.Builder()
                .url(ServiceHost.url("https://sign-api.example/api/share/huoshang/sign"))
                .get()
                .build()

            val response = okHttpClient.newCall(request).execute()
            val responseBody = response.body?.string()

            // A body of "{}" passes this check but has no "data" key, so it falls through to the
            // null branch below.
            if (response.isSuccessful && responseBody != null && responseBody.isNotEmpty()) {
                val jsonObject = JSONObject(responseBody)
                if (jsonObject.has("data")) {
                    jsonObject.getString("data")
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error getting sign URL", e)
            null
        }
    }

    private fun getWsSignUrl(): String {
        return "Action=SpeechTranslate&Version=2020-06-01&X-Date=20250508T034914Z&X-NotSignBody=&X-Credential=YOUR_ACCESS_KEY_ID%2F20250508%2Fcn-north-1%2Ftranslate%2Frequest&X-Algorithm=HMAC-SHA256&X-SignedHeaders=&X-SignedQueries=Action%3BVersion%3BX-Algorithm%3BX-Credential%3BX-Date%3BX-NotSignBody%3BX-SignedHeaders%3BX-SignedQueries&X-Signature=YOUR_SIGNATURE"
    }

    /**
     * Shared buffer filled from the WebSocket listener callbacks and drained by
     * groupSubAndTranslation.
     */
    private val subTitles = mutableListOf<SubtitleInfo>()

    /**
     * Treats the first buffered subtitle as source text and the second as its translation; timing
     * comes from the source only, and the result is definite only if both parts are.
     */
    private fun groupSubAndTranslation() {
        if (subTitles.size >= 2) {
            val pair = subTitles.take(2)
            val sub = pair[0]
            val trans = pair[1]
            val res = TranslationResult(
                sourceText = sub.text,
                translatedText = trans.text,
                beginTime = sub.beginTime,
                endTime = sub.endTime,
                definite = sub.definite && trans.definite
            )
            // Update the StateFlow
            _translationResultFlow.value = res

            // Clearing after each pair means a third entry arriving later starts a new pair
            // instead of being matched with an older one.
            subTitles.clear()
        }
    }

    fun cancelSessionTimeout() {
        audioSessionTimeoutJob?.cancel()
        audioSessionTimeoutJob = null
    }

    /**
     * Code 1000 is the WebSocket normal-closure status; the field is nulled so later sends fail
     * the connection check instead of writing to a closed socket.
     */
    fun close() {
        webSocket?.close(1000, "Closed by client")
        webSocket = null
        isConnected = false
    }

    /**
     * Returns true only if onOpen fires within the polling window below; a missing sign string or
     * any exception returns false without opening a socket.
     */
    suspend fun connect(): Boolean = withContext(Dispatchers.IO) {
        try {
            val signUrl = fetchWsSignUrl()
            if (signUrl.isNullOrEmpty()) {
                Log.e(TAG, "Failed to get sign URL")
                return@withContext false
            }

            // The fetched string is appended verbatim as the query, so it must already be
            // URL-encoded.
            val wsUrl =
                ServiceHost.url("wss://translate.volces.com/api/translate/speech/v1/") + "?$signUrl"

            // Only the part before '?' is logged, keeping the signed query out of the log.
            Log.d(TAG, "Connecting to WebSocket: ${wsUrl.substringBefore('?')}")

            val request = Request.Builder()
                .url(wsUrl)
                .build()

            val webSocketListener = object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    Log.d(TAG, "WebSocket connected")
                    isConnected = true
                    // Sent once per connection as the first message; the service receives the
                    // source language, all target languages and the hot-word list in one JSON
                    // object.
                    val configJson = Gson().toJson(
                        mapOf(
                            "Configuration" to mapOf(
                                "SourceLanguage" to sourceLanguage,
                                "TargetLanguages" to targetLanguages,
                                "HotWordList" to hotWords.map {
                                    mapOf(
                                        "Word" to it.first,
                                        "Scale" to it.second
                                    )
                                }
                            )
                        )
                    )
                    webSocket.send(configJson)
                    Log.d(TAG, "sent config")
                }

                // Parses each text frame; parse errors are logged and the frame is dropped,
                // leaving the buffer and the flow unchanged.
                override fun onMessage(webSocket: WebSocket, text: String) {
                    try {
                        Log.d(TAG, "Received message: $text")
                        val response = Gson().fromJson(text, TranslationResponse::class.java)

                        // Process subtitle
                        response.subtitle?.let { subtitle ->
                            if (subtitle.definite) {
                                // Non-definite subtitles are not buffered, so partial results
                                // never reach the flow.
                                subTitles += subtitle
                            }
                            // Called even for a non-definite subtitle; with fewer than two
                            // buffered entries it does nothing.
                            groupSubAndTranslation()
                        }

                        // Check for errors
                        response.responseMetadata?.error?.let { error ->
                            Log.e(TAG, "API Error: ${error.code} - ${error.message}")
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error parsing response", e)
                    }
                }

                // Binary frames are decoded as UTF-8 and handled exactly like text frames.
                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    Log.d(TAG, "Received binary message of size: ${bytes.size}")
                    try {
                        onMessage(webSocket, bytes.utf8())
                    } catch (e: Exception) {
                        Log.e(TAG, "Error handling binary message", e)
                    }
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    Log.d(TAG, "WebSocket closed: $reason")
                    isConnected = false
                }

                // The same state change as onClosed; the socket reference is kept, so close still
                // has to be called to release it.
                override fun onFailure(
                    webSocket: WebSocket,
                    t: Throwable,
                    response: Response?
                ) {
                    Log.e(TAG, "WebSocket failure", t)
                    isConnected = false
                }
            }

            // newWebSocket returns immediately; the handshake completes asynchronously and flips
            // isConnected in onOpen.
            webSocket = okHttpClient.newWebSocket(request, webSocketListener)

            // Wait for connection
            var attempts = 0
            // Polls up to 10 times at 200 ms, so the connection gets about 2 seconds to open.
            while (!isConnected && attempts < 10) {
                delay(200)
                attempts++
            }

            // A handshake still pending is cancelled, so no socket opens later unused.
            return@withContext isConnected.also { if (!it) webSocket?.cancel() }
        } catch (e: Exception) {
            Log.e(TAG, "Error connecting to WebSocket", e)
            return@withContext false
        }
    }

    fun finishAudio() {
        if (!isConnected || webSocket == null) {
            Log.e(TAG, "WebSocket not connected")
            return
        }

        // Stops the pending timeout first so the callback cannot fire after the end of the stream
        // has been signalled.
        cancelSessionTimeout()

        try {
            // Send End packet to indicate end of audio stream
            val endJson = Gson().toJson(
                mapOf(
                    "End" to true
                )
            )

            webSocket?.send(endJson)
        } catch (e: Exception) {
            Log.e(TAG, "Error sending end packet", e)
        }
    }

    /**
     * Sends audio data to the WebSocket
     *
     * @param audioData Raw 16-bit PCM audio data
     */
    fun sendAudioData(audioData: ByteArray) {
        // Data sent before connect succeeds, or after close, is dropped with a log message rather
        // than queued.
        if (!isConnected || webSocket == null) {
            Log.e(TAG, "WebSocket not connected")
            return
        }

        if (audioData.isEmpty()) {
            Log.e(TAG, "Empty audio data")
            return
        }

        // Scans little-endian 16-bit samples: bytes 0x10,0x00 give 16, below the threshold;
        // 0x00,0x01 give 256, above it; 0xFF,0xFF sign-extend to -1. A trailing odd byte is
        // skipped.
        var hasNonZero = false
        for (i in audioData.indices step 2) {
            if (i + 1 < audioData.size) {
                val sample = ((audioData[i].toInt() and 0xFF) or ((audioData[i + 1].toInt() and 0xFF) shl 8)).toShort().toInt()
                if (abs(sample) > 50) {
                    hasNonZero = true
                    break
                }
            }
        }

        // Silence is only logged; the chunk is still sent below.
        if (!hasNonZero) {
            Log.d(TAG, "Audio appears to be silent")
        }

        try {
            // 正常发送音频数据
            val audioJson = Gson().toJson(
                mapOf("AudioData" to Base64.encodeToString(audioData, Base64.DEFAULT))
            )

            // Base64.DEFAULT inserts line breaks into the encoded text, which Gson escapes inside
            // the JSON string.
            webSocket?.send(audioJson)
            Log.d(TAG, "sendAudioData: sent")
        } catch (e: Exception) {
            Log.e(TAG, "Error sending audio data", e)
        }
    }

    /**
     * Replaces any earlier timer, so only one timeout is pending at a time; onTimeout runs on the
     * given scope's dispatcher after 60,000 ms.
     */
    fun startSessionTimeout(coroutineScope: CoroutineScope, onTimeout: () -> Unit) {
        audioSessionTimeoutJob?.cancel()
        audioSessionTimeoutJob = coroutineScope.launch {
            delay(sessionTimeoutMillis)
            Log.d(TAG, "Audio session timeout reached (60 seconds)")
            onTimeout()
        }
    }

    /**
     * Replays a raw resource through the open socket, then sends End, waits 5 seconds for trailing
     * results and closes with code 1000.
     */
    suspend fun testWithAudioFile(context: Context, audioResourceId: Int): Boolean {
        return withContext(Dispatchers.IO) {
            if (!isConnected || webSocket == null) {
                Log.e(TAG, "WebSocket not connected")
                return@withContext false
            }

            try {
                Log.d(TAG, "Starting audio file test")

                context.resources.openRawResource(audioResourceId).use { inputStream ->
                    val audioData = inputStream.readBytes()
                    Log.d(TAG, "Read ${audioData.size} bytes from audio file")

                    // A file longer than 44 bytes that starts with the fixed four-byte signature
                    // has a 44-byte header skipped; any other file is sent from byte 0.
                    val dataOffset = if (audioData.size > 44 && audioData[0].toInt() == 0x52 && audioData[1].toInt() == 0x49 &&
                        audioData[2].toInt() == 0x46 && audioData[3].toInt() == 0x46) {
                        // Header fields are read little-endian from fixed offsets: channels at 22,
                        // sample rate at 24 and bits per sample at 34.
                        val sampleRate = (audioData[24].toInt() and 0xFF) or
                                ((audioData[25].toInt() and 0xFF) shl 8) or
                                ((audioData[26].toInt() and 0xFF) shl 16) or
                                ((audioData[27].toInt() and 0xFF) shl 24)
                        val numChannels = (audioData[22].toInt() and 0xFF) or ((audioData[23].toInt() and 0xFF) shl 8)
                        val bitsPerSample = (audioData[34].toInt() and 0xFF) or ((audioData[35].toInt() and 0xFF) shl 8)
                        Log.d(TAG, "WAV file details: channels=$numChannels, sampleRate=$sampleRate, bitsPerSample=$bitsPerSample")

                        // A mismatch is only logged; the data is still streamed unchanged.
                        if (numChannels != 1 || sampleRate != 16000 || bitsPerSample != 16) {
                            Log.e(TAG, "WARNING: Audio format doesn't meet requirements (should be 16kHz, 16-bit, mono)")
                        }

                        Log.d(TAG, "Skipping WAV header (44 bytes)")
                        44
                    } else {
                        0
                    }

                    // At 16 kHz, 16-bit mono (32,000 bytes per second), 3200 bytes is 100 ms of
                    // audio; the last chunk may be shorter.
                    val chunkSize = 3200
                    for (i in dataOffset until audioData.size step chunkSize) {
                        val end = minOf(i + chunkSize, audioData.size)
                        val chunk = audioData.copyOfRange(i, end)

                        val audioJson = Gson().toJson(
                            mapOf("AudioData" to Base64.encodeToString(chunk, Base64.NO_WRAP))
                        )

                        webSocket?.send(audioJson)
                        Log.d(TAG, "Sent chunk of ${chunk.size} bytes, position: $i/${audioData.size}")
                        // Pauses 300 ms between chunks, so each 100 ms chunk takes about 300 ms to
                        // send.
                        delay(300)
                    }

                    Log.d(TAG, "Sending End signal")
                    val endJson = Gson().toJson(
                        mapOf("End" to true)
                    )
                    webSocket?.send(endJson)
                    // Only close is called after this wait, so isConnected stays true until the
                    // listener reports onClosed.
                    delay(TimeUnit.SECONDS.toMillis(5))
                    Log.d(TAG, "Closing connection after test")
                    webSocket?.close(1000, "Test completed")
                    Log.d(TAG, "Audio file test completed")
                }

                return@withContext true
            } catch (e: Exception) {
                Log.e(TAG, "Error in audio file test", e)
                return@withContext false
            }
        }
    }

    companion object {
        private const val TAG = "SpeechTranslationClient"

        /**
         * Helper method to create a client with common parameters
         */
        fun create(
            sourceLanguage: String,
            targetLanguage: String,
            hotWords: List<Pair<String, Float>> = emptyList()
        ): SpeechTranslationWebSocketClient {
            // Wraps the single target language in a one-element list, which also meets the
            // non-empty requirement in init.
            return SpeechTranslationWebSocketClient(
                sourceLanguage = sourceLanguage,
                targetLanguages = listOf(targetLanguage),
                hotWords = hotWords
            )
        }
    }
}
