/*
 * Robolectric tests that fix how ChannelHandler behaves for each of its constructors: cached glyph
 * checks, delete-key handling around a GlyphSpan, hooking a watcher into an EmojiEditText, backend
 * lookup from service metadata, and regex groups as items. They also check that a key-event reply
 * reaches its handler through two PluginCallbackAdapter layers. Each test builds its own objects;
 * the only state they share is the WatcherEditableFactory singleton.
 */
package app

import android.content.ComponentName
import android.content.Context
import android.graphics.Paint
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.KeyEvent
import app.camera.PluginCallbackAdapter
import app.plugin.bridge.ChannelHandler
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import emoji.GlyphChecker
import emoji.GlyphEntry
import emoji.GlyphMetadata
import emoji.GlyphSpan
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import java.nio.ByteBuffer
import java.util.regex.Pattern
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.EmojiEditText
import watcher.WatcherEditableFactory

@RunWith(RobolectricTestRunner::class)
class TextTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun glyphCheckIsCachedPerEntry() {
        val checked = ArrayList<String>()
        // Logs every string the paint is asked about. Only the surrogate pair reports a glyph, so
        // the log shows exactly which checks reached the paint.
        val paint = object : Paint() {
            override fun hasGlyph(string: String) = checked.add(string) && string == "\uD83D\uDE00"
        }
        // a flatbuffer table at 12 whose vtable (at 0) has fields at 4, absent, 6
        val buffer = ByteBuffer.allocate(20).putShort(10).putShort(8).putShort(4).putShort(0).putShort(6).putShort(0).putInt(12)
        val handler = ChannelHandler(sources.GlyphRepository(), config.GlyphConfig(), GlyphChecker(paint))
        val smile = GlyphEntry(GlyphMetadata(buffer, 12))
        val other = GlyphEntry(GlyphMetadata(buffer, 12))
        // The same entry is asked twice, yet the log below holds the pair once, so the second
        // answer must come from state kept on smile.
        assertTrue(handler.hasGlyphFor("a\uD83D\uDE00b", 1, 3, smile))
        assertTrue(handler.hasGlyphFor("a\uD83D\uDE00b", 1, 3, smile))
        assertFalse(handler.hasGlyphFor("ab", 0, 2, other))
        assertEquals(listOf("\uD83D\uDE00", "ab"), checked)
        // After the checks, an entry whose glyph was found holds 2 and one without a glyph holds
        // 1.
        assertEquals(2 to 1, smile.glyphState to other.glyphState)
    }

    /**
     * Text is "ab", a two-char surrogate pair at 2..4 under a GlyphSpan, then "cd". A negative
     * cursor leaves the text with no selection. The result is the text after handleDeleteKey, or
     * "kept" when that call returns false.
     */
    private fun delete(cursor: Int, end: Int = cursor, forward: Boolean = false, meta: Int = 0): String {
        val text = SpannableStringBuilder("ab\uD83D\uDE00cd")
        text.setSpan(GlyphSpan(), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (cursor >= 0) Selection.setSelection(text, cursor, end)
        val event = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, meta)
        return if (ChannelHandler.handleDeleteKey(text, event, forward)) text.toString() else "kept"
    }

    @Test
    fun deleteKeyRemovesTheWholeSpanAtTheCursor() {
        // Backspace at the span's end, forward delete at its start, and a cursor inside it each
        // remove both chars 2..4.
        assertEquals("abcd", delete(4))
        assertEquals("abcd", delete(2, forward = true))
        assertEquals("abcd", delete(3))
        // These are expected to change nothing: backspace at the span's start, a key with Shift
        // held, a non-empty selection, and no selection at all.
        assertEquals(listOf("kept", "kept", "kept", "kept"), listOf(delete(2), delete(4, meta = KeyEvent.META_SHIFT_ON), delete(2, 4), delete(-1)))
    }

    @Test
    fun editTextGetsTheWatcherAndTheSharedFactory() {
        val editText = EmojiEditText(context)
        ChannelHandler(editText)
        val factory = WatcherEditableFactory.instance
        ChannelHandler(EmojiEditText(context))
        // A second handler must reuse the factory made for the first, not replace it.
        assertSame(factory, WatcherEditableFactory.instance)
        assertNotNull(WatcherEditableFactory.watcherClass)
        editText.setText("a\uD83D\uDE00b")
        val span = editText.text.getSpans(0, 4, GlyphSpan::class.java).single()
        // Text set after the handler is attached gets a GlyphSpan over exactly the pair, chars 1
        // to 3.
        assertEquals(1 to 3, editText.text.getSpanStart(span) to editText.text.getSpanEnd(span))
    }

    @Test
    fun backendFactoryComesFromTheServiceMetadata() {
        val handler = ChannelHandler(context)
        // "cct" is expected to give a CctBackendFactory and an unlisted name to give null.
        assertTrue(handler.getBackendFactory("cct") is CctBackendFactory)
        assertNull(handler.getBackendFactory("other"))
        handler.secondary = mapOf("broken" to "no.such.Factory")
        // A class name that can't be loaded also gives null rather than throwing.
        assertNull(handler.getBackendFactory("broken"))
        // With the discovery service gone from the package manager, a new handler finds no names
        // at all: lookups give null and secondary is empty.
        shadowOf(context.packageManager).removeService(ComponentName(context, TransportBackendDiscovery::class.java))
        val unlisted = ChannelHandler(context)
        assertNull(unlisted.getBackendFactory("cct"))
        assertEquals(emptyMap<String, String>(), unlisted.secondary)
    }

    @Test
    fun itemsAreTheMatchGroups() {
        // find() must run first so that the groups exist. Group 2, (x)?, takes part in no match on
        // "12-ab".
        val matcher = Pattern.compile("(\\d+)-(x)?(\\w+)").matcher("12-ab").apply { find() }
        val handler = ChannelHandler(matcher, "12-ab")
        // Group 0 is the whole match, and the unmatched group comes back as an empty string, not
        // null.
        assertEquals(listOf("12-ab", "12", "", "ab"), handler.getItems())
        // The list is built once; later calls return that same instance.
        assertSame(handler.getItems(), handler.getItems())
    }

    @Test
    fun keyEventReplyReachesTheHandler() {
        val replies = ArrayList<Boolean>()
        // Two adapters are nested around the handler, so every reply passes through both.
        val reply = PluginCallbackAdapter(0, PluginCallbackAdapter(0, KeyEventChannel.EventResponseHandler { replies.add(it) }))
        reply.reply(JSONObject("{\"handled\":true}"))
        reply.reply(null)
        reply.reply(JSONObject("{}"))
        // Only an object whose "handled" is true gives true; a null reply and an object without
        // the key both give false.
        assertEquals(listOf(true, false, false), replies)
    }
}
