/*
 * Reads the handler's matcher at every access, so size and items always follow its current match,
 * with group 0 being the whole match.
 */
package lists

import app.plugin.bridge.ChannelHandler
import java.util.regex.Matcher

/** The handler's match groups, 0 to groupCount; a group that did not take part is "". */
class ItemList(private val handler: ChannelHandler) : AbstractList<String>() {
    private val matcher get() = handler.primary as Matcher

    override val size get() = matcher.groupCount() + 1

    override fun get(index: Int): String = matcher.group(index) ?: ""
}
