package com.lorvabex.statussaver

import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app at its launcher activity, as Android would, on the files of -Dstatuses=DIR:
 * `mvn -q test -Dtest=StartApp -Dstatuses=DIR` (README). Not a test: the plain test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTestBase() {
    @Test
    fun launch() {
        System.getProperty("statuses")?.let { dir ->
            File(dir).listFiles()!!.filter { it.isFile }.forEach {
                it.copyTo(File(storage(STATUSES), it.name), true).setLastModified(it.lastModified())
            }
        }
        val main = start()
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        println("Tab: " + navigation.menu.findItem(navigation.selectedItemId).title)
        println(if (main.grid.isShown) "Statuses: " + main.grid.adapter.count else "Shows: " + main.errorText())
        val screen = main.window.decorView
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        File("target/screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/screen.png")
    }
}
