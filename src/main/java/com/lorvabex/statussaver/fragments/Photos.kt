/*
 * Shows recent photo statuses by listing only image files from the status folder under storage,
 * with the photo adapter. BaseFragment may switch path to the Android/media copy when this folder
 * is missing.
 */
package com.lorvabex.statussaver.fragments

import android.os.Environment
import com.lorvabex.statussaver.util.Constants
import java.io.File
import java.util.Locale

class Photos : BaseFragment() {

    override var path: File = File(Environment.getExternalStorageDirectory(), Constants.commonPath)

    override var text: String = "No Recent Photo Status Viewed"

    override var isLib: Boolean = false

    override var isVideo = false

    override fun loadFiles() {
        // The match ignores case, so "A.JPG" and "b.Jpeg" are kept while "c.gif" is dropped.
        files = path.listFiles { _, name ->
            name.lowercase(Locale.getDefault()).endsWith(".png") ||
                    name.lowercase(
                        Locale.getDefault()
                    ).endsWith(".jpeg") ||
                    name.lowercase(
                        Locale.getDefault()
                    ).endsWith(".jpg")
        }
    }
}
