/*
 * Tags supplementary code points with a GlyphSpan as text is typed into the edit text. It also
 * holds the shared state for a single process-wide editable factory. On each change,
 * SpanTextWatcher walks only the inserted range, one code point at a time.
 * WatcherEditableFactory's companion keeps the instance, the lock guarding its creation and a
 * watcher class reference.
 */
package watcher

import android.text.Editable
import android.text.Spannable
import android.text.Spanned
import android.text.TextWatcher
import emoji.GlyphSpan
import ui.EmojiEditText

/** Marks each emoji (a supplementary code point) put into the edit text with a GlyphSpan. */
class SpanTextWatcher(private val editText: EmojiEditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        var index = start
        while (index < start + count) {
            // charCount is 2 only for a surrogate pair. Stepping by it keeps index on code point
            // starts: an emoji at index 4 is spanned over 4 to 6, and the scan resumes at 6.
            val length = Character.charCount(Character.codePointAt(s, index))
            if (length == 2) (s as Spannable).setSpan(GlyphSpan(), index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index += length
        }
    }

    override fun afterTextChanged(s: Editable) {}
}

/** Makes the edit text's editables; instance is made once per process under lock. */
class WatcherEditableFactory : Editable.Factory() {
    companion object {
        @JvmField @Volatile var instance: WatcherEditableFactory? = null
        @JvmField val lock = Any()
        @JvmField var watcherClass: Class<*>? = null
    }
}
