/*
 * Holds share launching and an emoji edit text. share builds a plain-text send intent from the
 * text and subject arguments and opens the chooser with no title.
 */
package ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText
import scopes.WorkScope

/** Shares text through the system's chooser, from the activity; scope is where shares run. */
class ShareLauncher(private val activity: Activity, @JvmField val scope: WorkScope) {
    fun share(arguments: Map<*, *>) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, arguments["text"] as String?)
            .putExtra(Intent.EXTRA_SUBJECT, arguments["subject"] as String?)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}

class EmojiEditText(context: Context) : EditText(context)
