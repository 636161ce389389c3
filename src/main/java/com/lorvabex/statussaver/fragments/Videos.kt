/*
 * Shows recent video statuses by listing only .mp4 files from the status folder, with the video
 * flag set.
 */
package com.lorvabex.statussaver.fragments

import android.os.Environment
import com.lorvabex.statussaver.util.Constants
import java.io.File
import java.util.Locale

class Videos : BaseFragment() {

    override var path: File = File(Environment.getExternalStorageDirectory(), Constants.commonPath)

    override var isLib: Boolean = false

    override var isVideo: Boolean = true

    override var text: String = "No Recent Video Status Viewed"

    override fun loadFiles() {
        // Ignores case, so "clip.MP4" is kept and "clip.3gp" is not.
        files = path.listFiles { _, name -> name.lowercase(Locale.getDefault()).endsWith(".mp4") }
    }
}
