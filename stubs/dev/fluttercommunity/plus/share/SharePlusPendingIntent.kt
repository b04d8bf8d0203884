// Stand-in for share_plus's chooser receiver: result holds the target the user chose ("" when none is known).
package dev.fluttercommunity.plus.share

object SharePlusPendingIntent {
    @JvmField var result = ""
}
