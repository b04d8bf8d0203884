/*
 * Pairs an Android context with the storage settings it is used with.
 */
package persistence

import android.content.Context
import storage.StorageConfig

class ContextStore(@JvmField val context: Context, @JvmField val config: StorageConfig)
