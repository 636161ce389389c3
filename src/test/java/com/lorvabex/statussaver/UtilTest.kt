package com.lorvabex.statussaver

import android.content.ContextWrapper
import com.lorvabex.statussaver.util.Util
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

class UtilTest : AppTestBase() {
    @Test
    fun absoluteDirIsStorageRootWithOrWithoutSubPath() {
        // The app's files directory as a device gives it: no trailing separator when there is no sub-path.
        val device = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getExternalFilesDir(type: String?) =
                File("/storage/emulated/0/Android/data/com.lorvabex.statussaver/files" + (type?.let { "/$it" } ?: ""))
        }
        assertEquals(File("/storage/emulated/0"), Util.getAbsoluteDir(device, null))
        assertEquals(File("/storage/emulated/0/x"), Util.getAbsoluteDir(device, "x"))
    }
}
