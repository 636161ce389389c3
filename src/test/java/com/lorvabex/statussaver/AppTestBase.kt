package com.lorvabex.statussaver

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorvabex.statussaver.util.Constants
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** What the tests share: status files in the emulated storage, and MainActivity as Robolectric starts it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var controller: ActivityController<MainActivity>

    @Before
    fun clearSelection() {
        Constants.multiSelect.clear()
        Constants.isLongPressed = false
    }

    fun storage(path: String) = File(Environment.getExternalStorageDirectory(), path)

    /** Writes each file with its name as content, each one newer than the one before. */
    fun write(dir: String, vararg names: String): List<File> = names.mapIndexed { i, name ->
        File(storage(dir).apply { mkdirs() }, name).apply {
            writeText(name)
            setLastModified(1_000_000_000L + i * 1000L)
        }
    }

    fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller.get()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun MainActivity.tab(id: Int) {
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        idle()
    }

    val MainActivity.grid: GridView get() = findViewById(R.id.gridView)

    fun MainActivity.names() = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as File).name }

    fun MainActivity.errorText() = findViewById<TextView>(R.id.errorText).text.toString()

    /** A tile as the grid's adapter makes it; its image view (R.id.tv) takes the taps. */
    fun MainActivity.tile(position: Int): View = grid.adapter.getView(position, null, grid)

    fun View.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    companion object {
        const val STATUSES = "WhatsApp/Media/.Statuses"
        const val SAVED = "WhatsAppStatus"
    }
}
