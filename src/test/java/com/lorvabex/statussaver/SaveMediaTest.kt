/*
 * Tests the SaveMedia viewer by tapping a grid tile and launching the intent that the tap started.
 * It checks which page opens, which image or video each page shows, that swiping stops the
 * previous video, and that saving copies the file into the library, whose viewer hides save. Pages
 * are found by the tag view$position that the pager adapter gives each page's VideoView.
 */
package com.lorvabex.statussaver

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.viewpager.widget.ViewPager
import com.lorvabex.statussaver.activity.SaveMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

class SaveMediaTest : AppTestBase() {
    /** Taps a tile and builds the viewer from the intent that the tap started. */
    private fun open(main: MainActivity, position: Int): SaveMedia {
        main.tile(position).findViewById<View>(R.id.tv).performClick()
        // idle lets the pager lay out its pages and run posted work before the test looks.
        return Robolectric.buildActivity(SaveMedia::class.java, shadowOf(main).nextStartedActivity).setup().get().also { idle() }
    }

    private val SaveMedia.pager: ViewPager get() = findViewById(R.id.viewPager)

    private fun SaveMedia.video(position: Int): VideoView = pager.findViewWithTag("view$position")

    /** Waits for Universal Image Loader to show a bitmap on that page, and gives its width. */
    private fun SaveMedia.shownWidth(position: Int): Int {
        // The image view is found inside the tagged VideoView's parent, which is the page layout.
        val image = (video(position).parent as View).findViewById<ImageView>(R.id.image)
        // Polls up to 500 times, 10 ms apart (about five seconds), running main-looper work
        // between polls so a bitmap posted there gets shown. If none appears, the cast below
        // fails.
        repeat(500) { if (image.drawable == null) Thread.sleep(10).also { idle() } }
        return (image.drawable as BitmapDrawable).bitmap.width
    }

    @Test
    fun opensTappedPhotoThenSwipesToNext() {
        // Widths 10, 20 and 30 tell the pages apart. The last-modified time is restored after
        // ImageIO rewrites each file, so c.png stays newest.
        write(STATUSES, "a.png", "b.png", "c.png").forEachIndexed { i, file ->
            val time = file.lastModified()
            ImageIO.write(BufferedImage(10 + 10 * i, 10, BufferedImage.TYPE_INT_RGB), "png", file)
            file.setLastModified(time)
        }
        val viewer = open(start(), 1)
        assertEquals(1, viewer.pager.currentItem)
        // The grid order is c, b, a, so position 1 is b.png at 20 pixels, and position 2 is a.png
        // at 10.
        assertEquals(20, viewer.shownWidth(1))
        viewer.pager.currentItem = 2
        idle()
        assertEquals(10, viewer.shownWidth(2))
    }

    @Test
    fun videoPlaysAndStopsWhenSwipedAway() {
        // b.mp4 is newer, so it sits at position 0 in both the grid and the viewer.
        val files = write(STATUSES, "a.mp4", "b.mp4")
        val main = start()
        main.tab(R.id.videos)
        val viewer = open(main, 0)
        val first = shadowOf(viewer.video(0))
        assertEquals(files[1].absolutePath, first.videoPath)
        assertEquals(ShadowVideoView.START, first.currentVideoState)
        viewer.pager.currentItem = 1
        idle()
        // Swiping must stop the first page's video through the page-change listener and start the
        // second page's video.
        assertEquals(ShadowVideoView.STOP, first.currentVideoState)
        assertEquals(files[0].absolutePath, shadowOf(viewer.video(1)).videoPath)
        assertEquals(ShadowVideoView.START, shadowOf(viewer.video(1)).currentVideoState)
    }

    @Test
    fun saveCopiesToLibraryWhoseViewerHasNoSave() {
        write(STATUSES, "a.jpg")
        val main = start()
        open(main, 0).findViewById<View>(R.id.save).performClick()
        // The saved copy keeps the content that write gave it, which is the file's own name.
        assertEquals("a.jpg", storage("$SAVED/a.jpg").readText())
        main.tab(R.id.library)
        assertEquals(listOf("a.jpg"), main.names())
        // The viewer opened from Library gets isLib, so its save button must not be visible.
        assertFalse(open(main, 0).window.decorView.visible(R.id.save))
    }
}
