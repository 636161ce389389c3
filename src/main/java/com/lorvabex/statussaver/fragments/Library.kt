/*
 * Lists every file in the WhatsAppStatus folder at the storage root, unfiltered, through the
 * library adapter, with no fallback folder.
 */
package com.lorvabex.statussaver.fragments

import android.os.Environment
import java.io.File

class Library : BaseFragment() {

    public override var path: File = File(Environment.getExternalStorageDirectory(), "WhatsAppStatus")

    override var text: String = "No Saved Status Yet"

    override var isLib: Boolean = true
    override var isVideo: Boolean = true

    override fun loadFiles() {
        files = path.listFiles()
    }
}
