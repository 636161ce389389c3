/*
 * Copies a file into a WhatsAppStatus folder at the external storage root, and derives a storage
 * root by stripping the app-specific segment from the app's external files path.
 */
package com.lorvabex.statussaver.util

import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

object Util {

    /**
     * Copies inputPath to WhatsAppStatus/inputFile and leaves the source in place; returns true on
     * success, false after logging any caught exception.
     */
    fun moveFile(inputPath: String, inputFile: String): Boolean {
        try {
            val outDirectory = File(Environment.getExternalStorageDirectory(), "WhatsAppStatus")
            if (!outDirectory.exists()) {
                // If the folder cannot be created, opening the output stream fails with
                // FileNotFoundException and is caught below.
                outDirectory.mkdirs()
            }
            // use closes both streams even when a read or write throws.
            FileInputStream(inputPath).use { input ->
                FileOutputStream(outDirectory.absolutePath + "/" + inputFile).use { out ->
                    val buffer = ByteArray(1024)
                    var read: Int = input.read(buffer)
                    // read returns -1 at end of stream, so a 2500-byte file is written as 1024,
                    // 1024, then 452 bytes.
                    while (read != -1) {
                        out.write(buffer, 0, read)
                        read = input.read(buffer)
                    }
                    out.flush()
                }
            }
            return true
        } catch (e: FileNotFoundException) {
            Log.e("tag", "File Not Found")
        } catch (e: Exception) {
            Log.e("tag", e.message)
        }
        return false
    }

    //returns the storage root derived from the app's external files directory
    fun getAbsoluteDir(ctx: Context?, optionalPath: String?): File {
        //internal app specific path, with a trailing separator so that it matches without a sub-path too
        val path = ctx?.getExternalFilesDir(optionalPath)!!.absolutePath + File.separator
        //remove application specific path
        val realPath = path.replace(
            "Android/data/com.lorvabex.statussaver"
                    + File.separator + "files" + File.separator,
            ""
        )


        // e.g. /storage/emulated/0/Android/data/com.lorvabex.statussaver/files/x becomes
        // /storage/emulated/0/x.
        return File(realPath)
    }

}
