/*
 * Process-wide mutable state: a long-press flag, the selected files, and the statuses path
 * relative to storage.
 */
package com.lorvabex.statussaver.util

import java.io.File
import java.util.ArrayList

object Constants {

    var isLongPressed: Boolean = false
    var multiSelect: MutableList<File> = ArrayList<File>()
    var commonPath = "WhatsApp/Media/.Statuses"

}
