/*
 * Stand-in for the web services that the app calls by URL and that cannot be reached here: the
 * translate service (TranslateText, TranslateImage), its sign service and speech WebSocket, the IP
 * geolocation API and the text translation and riddle APIs. One MockWebServer on this machine
 * answers each from what the request carries: texts come back marked with the target language,
 * images come back with their colours inverted, speech comes back as one pair of subtitles per
 * second of audio describing that audio. Point the app at it with
 * System.setProperty(ServiceHost.PROPERTY, server.baseUrl).
 */
package standin

import com.bytedance.android.utils.SignUtilKt
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.net.InetAddress
import java.util.Base64
import java.util.Date
import javax.imageio.ImageIO

class StandInServer : Closeable {
    private val server = MockWebServer()

    /** Every request the server has answered, oldest first. */
    val requests = mutableListOf<RecordedRequest>()

    val baseUrl: String get() = server.url("/").toString()

    fun start(): StandInServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                synchronized(requests) { requests += request }
                return answer(request)
            }
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
        return this
    }

    override fun close() = server.shutdown()

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.encodedPath
        return when {
            // Any request to / without an X-Signature is refused with 403 SignatureDoesNotMatch,
            // but any non-empty value passes; the real signed service, unlike this one, checks the
            // signature against the request.
            path == "/" && url.queryParameter("X-Signature").isNullOrEmpty() -> json(403, error("SignatureDoesNotMatch"))
            path == "/" && url.queryParameter("Action") == "TranslateText" -> translateText(request)
            path == "/" && url.queryParameter("Action") == "TranslateImage" -> translateImage(request)
            path == "/api/share/huoshang/sign" ->
                json(200, JSONObject().put("data", SignUtilKt.signedQuery("SpeechTranslate", "", Date())))
            path == "/api/translate/speech/v1/" && !url.queryParameter("X-Signature").isNullOrEmpty() ->
                MockResponse().withWebSocketUpgrade(SpeechSession())
            path == "/api/fanyi" -> {
                val parts = url.queryParameter("text").orEmpty().split("^")
                json(200, JSONObject().put("data", JSONObject().put("result", parts.joinToString("^") { mark("zh", it) })))
            }
            path == "/api/miyu" -> json(200, JSONObject().put("data", riddle()))
            path.matches(Regex("/[^/]+/json/")) -> ipInfo(path.split("/")[1])
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun json(code: Int, body: JSONObject) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun error(code: String) =
        JSONObject().put("ResponseMetadata", JSONObject().put("Error", JSONObject().put("Code", code).put("Message", code)))

    private fun mark(language: String, text: String) = "[$language] $text"

    /**
     * Only two languages are ever detected: zh when the text holds any Han character, otherwise
     * en, whereas a real detector names many more.
     */
    private fun detect(text: String) = if (text.any { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN }) "zh" else "en"

    private fun translateText(request: RecordedRequest): MockResponse {
        val body = JSONObject(request.body.clone().readUtf8())
        val target = body.getString("TargetLanguage")
        val texts = body.getJSONArray("TextList")
        val list = JSONArray()
        for (i in 0 until texts.length()) {
            val text = texts.getString(i)
            list.put(JSONObject().put("Translation", mark(target, text)).put("DetectedSourceLanguage", detect(text)))
        }
        return json(200, JSONObject().put("TranslationList", list))
    }

    private fun translateImage(request: RecordedRequest): MockResponse {
        val body = JSONObject(request.body.clone().readUtf8())
        val image = ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(body.getString("Image"))))
            ?: return json(400, error("InvalidImage"))
        for (x in 0 until image.width) for (y in 0 until image.height) {
            val argb = image.getRGB(x, y)
            image.setRGB(x, y, (argb and 0xFF000000.toInt()) or (argb.inv() and 0xFFFFFF))
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }
        return json(200, JSONObject().put("Image", Base64.getEncoder().encodeToString(png.toByteArray())))
    }

    private fun riddle(): JSONObject {
        val a = (2..9).random()
        val b = (2..9).random()
        return JSONObject().put("topic", "什么数比${a}大${b}？").put("type", "数字谜").put("tip", "加法")
            .put("answer", (a + b).toString())
    }

    private fun ipInfo(ip: String): MockResponse {
        val address = runCatching { InetAddress.getByName(ip) }.getOrNull()
            ?: return json(200, JSONObject().put("error", true).put("reason", "Invalid IP Address"))
        val kind = when {
            address.isLoopbackAddress -> "Loopback"
            address.isSiteLocalAddress -> "Private network"
            else -> "Public network"
        }
        // country_name and region hold the kind of address and city holds the address itself,
        // where a geolocation service gives real place names.
        return json(200, JSONObject().put("ip", ip).put("country_name", kind).put("region", kind)
            .put("city", address.hostAddress).put("org", JSONObject.NULL))
    }

    /**
     * One speech session: the configuration names the languages; every second of 16 kHz 16-bit
     * audio (and the rest at the end) gives a subtitle of the source language and one of the
     * target language, each describing that audio's length and loudest sample.
     */
    private class SpeechSession : WebSocketListener() {
        private var source = ""
        private var targets = listOf<String>()
        private val audio = ByteArrayOutputStream()
        private var sentMillis = 0L
        private var sequence = 0

        override fun onOpen(webSocket: WebSocket, response: Response) {}

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = JSONObject(text)
            message.optJSONObject("Configuration")?.let { config ->
                source = config.getString("SourceLanguage")
                val list = config.getJSONArray("TargetLanguages")
                targets = (0 until list.length()).map { list.getString(it) }
            }
            message.optString("AudioData").takeIf { it.isNotEmpty() }?.let {
                audio.write(Base64.getMimeDecoder().decode(it))
                while (audio.size() / BYTES_PER_MILLI - sentMillis >= 1000) send(webSocket, 1000)
            }
            if (message.has("End")) {
                val rest = audio.size() / BYTES_PER_MILLI - sentMillis
                if (rest > 0) send(webSocket, rest)
            }
        }

        private fun send(webSocket: WebSocket, millis: Long) {
            val bytes = audio.toByteArray()
            val from = (sentMillis * BYTES_PER_MILLI).toInt()
            val to = ((sentMillis + millis) * BYTES_PER_MILLI).toInt()
            var peak = 0
            for (i in from until to - 1 step 2) {
                peak = maxOf(peak, kotlin.math.abs(((bytes[i].toInt() and 0xFF) or (bytes[i + 1].toInt() shl 8)).toShort().toInt()))
            }
            val description = "$millis ms, peak $peak"
            for (language in listOf(source) + targets) {
                val subtitle = JSONObject().put("Text", "[$language] $description").put("BeginTime", sentMillis)
                    .put("EndTime", sentMillis + millis).put("Definite", true).put("Language", language)
                    .put("Sequence", sequence++)
                webSocket.send(JSONObject().put("Subtitle", subtitle).toString())
            }
            sentMillis += millis
        }

        companion object {
            /** 16 kHz, 16-bit mono. */
            const val BYTES_PER_MILLI = 32
        }
    }
}
