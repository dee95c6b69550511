/*
 * Tests streaming voice translation with a microphone that the test feeds and the server from
 * StandInRule. setUp grants the record permission and installs an AudioRecord source. The source
 * yields a 16-bit tone of amplitude 1000 at real-time pace until toneBytes runs out, and after
 * that reads of zero bytes that set quiet. The first test checks each translated pair, copying,
 * stopping, and the order of server requests. The second checks the 60-second session limit on the
 * main looper's clock.
 */
package com.bytedance.android

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import com.bytedance.android.activity.VoiceTranslationActivity
import com.bytedance.android.databinding.AuditVoiceTranslateItemBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VoiceTranslationTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication()

    /** Bytes of tone the microphone hears before it falls quiet, and whether it has. */
    private var toneBytes = Long.MAX_VALUE
    /**
     * Volatile because the audio-reading thread writes it while the test thread polls it.
     * toneBytes defaults to Long.MAX_VALUE, so a test that does not set it gets a tone that never
     * ends.
     */
    @Volatile private var quiet = false

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The microphone hears a steady tone of amplitude 1000, in real time, then nothing.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Reads come from the app's recording thread; a return of 0 is the end of the sound.
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // 32 bytes per millisecond is 16,000 two-byte samples a second, so a 3,200-byte
                // read sleeps 100 ms.
                Thread.sleep(sizeInBytes / 32L)
                if (toneBytes <= 0) {
                    quiet = true
                    return 0
                }
                toneBytes -= sizeInBytes
                // Each sample is written little-endian: the low byte is 1000 and 0xFF = 232, and
                // the high byte is 1000 shr 8 = 3, giving 3 × 256 + 232 = 1000.
                for (i in offsetInBytes until offsetInBytes + sizeInBytes step 2) {
                    audioData[i] = (1000 and 0xFF).toByte()
                    audioData[i + 1] = (1000 shr 8).toByte()
                }
                return sizeInBytes
            }
        })
    }

    @After
    fun stop() = ShadowAudioRecord.clearSource()

    @Test
    fun streamsTheMicrophoneAndListsEachTranslatedPair() {
        // 2,500 ms of tone at 32 bytes per millisecond is 80,000 bytes.
        toneBytes = 2500L * 32
        val voice = Robolectric.buildActivity(VoiceTranslationActivity::class.java).setup().get()
        val list = voice.binding.rvVoiceTranslate
        voice.binding.btnStart.performClick()
        waitUntil { list.childCount >= 1 }
        val row = AuditVoiceTranslateItemBinding.bind(list.getChildAt(0))
        // The expected text shows each audio segment described by its length and peak; the first
        // is a full second at the tone's peak of 1000.
        assertEquals("[zh] 1000 ms, peak 1000", row.tvFrom.text.toString())
        assertEquals("[en] 1000 ms, peak 1000", row.tvTo.text.toString())

        row.btnCopy.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("[en] 1000 ms, peak 1000", clipboard.primaryClip!!.getItemAt(0).text)

        // A second tap, after 2.5 s of speech, stops the recording and ends the audio; the pair
        // for the last half second still comes.
        waitUntil { quiet }
        voice.binding.btnStart.performClick()
        assertFalse(voice.binding.btnStart.isSelected)
        // 2.5 s of tone gives three pairs: two of 1000 ms and a last one of 500 ms.
        waitUntil { list.childCount == 3 }
        val last = AuditVoiceTranslateItemBinding.bind(list.getChildAt(2))
        assertEquals("[zh] 500 ms, peak 1000", last.tvFrom.text.toString())
        assertEquals("[en] 500 ms, peak 1000", last.tvTo.text.toString())
        // The signed query was fetched first, then the socket opened with it.
        val paths = server.requests.map { it.requestUrl!! }
        // The sign endpoint must be requested before the speech endpoint, and the speech request
        // carries Action=SpeechTranslate.
        assertEquals("/api/share/huoshang/sign", paths[0].encodedPath)
        assertEquals("/api/translate/speech/v1/", paths[1].encodedPath)
        assertEquals("SpeechTranslate", paths[1].queryParameter("Action"))
    }

    @Test
    fun theSessionEndsAfterSixtySeconds() {
        val voice = Robolectric.buildActivity(VoiceTranslationActivity::class.java).setup().get()
        voice.binding.btnStart.performClick()
        waitUntil { voice.binding.loadingMessage.text == "正在聆听…" }
        assertTrue(voice.binding.btnStart.isSelected)
        // After 59 s of looper time the session still runs; two more seconds pass the 60-second
        // limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertTrue(voice.binding.btnStart.isSelected)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(voice.binding.btnStart.isSelected)
    }
}
