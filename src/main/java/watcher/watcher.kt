package watcher

import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import emoji.GlyphSpan
import ui.EmojiEditText

/** Drops glyph spans that an edit has left empty. */
class SpanTextWatcher(private val editText: EmojiEditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        for (span in s.getSpans(0, s.length, GlyphSpan::class.java)) {
            if (s.getSpanStart(span) == s.getSpanEnd(span)) s.removeSpan(span)
        }
    }
}

/** Makes the edit text's editables; instance is made once per process under lock. */
class WatcherEditableFactory : Editable.Factory() {
    companion object {
        @JvmField @Volatile var instance: WatcherEditableFactory? = null
        @JvmField val lock = Any()
        @JvmField var watcherClass: Class<*>? = null
    }
}
