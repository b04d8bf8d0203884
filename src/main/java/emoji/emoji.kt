/*
 * Supports glyph checks with a paint-based checker, a reader for flatbuffer tables, and entries
 * that cache the font result.
 */
package emoji

import android.graphics.Paint
import java.nio.ByteBuffer

/** Checks with paint whether the font draws a glyph; builders are per-thread scratch space. */
class GlyphChecker(@JvmField val paint: Paint) {
    companion object {
        /**
         * Each thread gets its own builder, so checks running on different threads never share
         * scratch text; get returns null until that thread sets one.
         */
        @JvmField val builders = ThreadLocal<StringBuilder>()
    }
}

/** A flatbuffer table at position in buffer. */
class GlyphMetadata(@JvmField val buffer: ByteBuffer, @JvmField val position: Int) {
    /** The offset of field (a vtable byte offset) within the table, 0 when absent. */
    fun offsetOf(field: Int): Int {
        // The table's first int is a signed offset back to its vtable, whose first short is the
        // vtable's size in bytes. With size 8, field 4 reads the short at vtable+4, while field 8
        // gives 0.
        val vtable = position - buffer.getInt(position)
        return if (field < buffer.getShort(vtable)) buffer.getShort(vtable + field).toInt() else 0
    }
}

/** An emoji's metadata; glyphState caches whether the font has it: 0 unchecked, 1 no, 2 yes. */
class GlyphEntry(private val metadata: GlyphMetadata) {
    @JvmField var glyphState = 0

    fun metadata() = metadata
}

/** Marks the text of one emoji. */
class GlyphSpan
