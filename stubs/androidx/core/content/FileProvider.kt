// Stand-in for androidx.core's FileProvider (an AAR Maven can't put on a class path): serves files under the app's cache by content URI.
package androidx.core.content

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

open class FileProvider : ContentProvider() {
    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)

    /**
     * Always PDF; the real FileProvider takes the type from the file's extension.
     */
    override fun getType(uri: Uri) = "application/pdf"

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) = null

    override fun insert(uri: Uri, values: ContentValues?) = null

    /**
     * Deletes nothing, unlike the real one.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        @JvmStatic
        fun getUriForFile(context: Context, authority: String, file: File): Uri =
            Uri.Builder().scheme("content").authority(authority).path(file.relativeTo(context.cacheDir).path).build()
    }
}
