/*
 * Tests MainActivity's three tabs against status files written into Robolectric's emulated
 * storage. It covers which files each tab lists and in what order, the error text when none match,
 * the play icon on videos, rescans on pull and on resume, and rebuilding on rotation.
 * AppTestBase.write gives each later name a newer time, so newest first means the reverse of
 * writing order.
 */
package com.lorvabex.statussaver

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorvabex.statussaver.fragments.Photos
import com.lorvabex.statussaver.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class MainActivityTest : AppTestBase() {
    @Test
    fun startsOnPhotosWithToolbarAndThreeTabs() {
        val main = start()
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(R.id.photos, navigation.selectedItemId)
        assertEquals(listOf("Photos", "Videos", "Library"), (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() })
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content) is Photos)
        assertEquals("Status Saver", main.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun photosListImagesNewestFirst() {
        // Only .jpg, .jpeg and .png count as photos, in any case: d.gif and e.mp4 are dropped, and
        // c.png, written last, comes first.
        write(STATUSES, "a.JPG", "b.jpeg", "c.png", "d.gif", "e.mp4")
        val main = start()
        assertEquals(listOf("c.png", "b.jpeg", "a.JPG"), main.names())
        assertFalse(main.tile(0).visible(R.id.playIcon))
    }

    @Test
    fun photosFallBackToAndroidMediaFolder() {
        // No WhatsApp/Media folder exists here, so the list must come from the
        // Android/media/com.whatsapp path.
        write("Android/media/com.whatsapp/$STATUSES", "a.jpg")
        assertEquals(listOf("a.jpg"), start().names())
    }

    @Test
    fun pullToRefreshFromErrorAndFromGridShowsNewStatuses() {
        // An empty status folder must give the error text rather than a grid.
        storage(STATUSES).mkdirs()
        val main = start()
        assertEquals("No Recent Photo Status Viewed", main.errorText())
        // The Photos fragment in R.id.content is its own refresh listener, and calling onRefresh
        // directly acts as the pull gesture.
        val refresh = main.supportFragmentManager.findFragmentById(R.id.content) as SwipeRefreshLayout.OnRefreshListener
        write(STATUSES, "a.jpg")
        refresh.onRefresh()
        assertEquals(listOf("a.jpg"), main.names())
        // Rewriting a.jpg gives it the older time again, so b.png sorts first.
        write(STATUSES, "a.jpg", "b.png")
        refresh.onRefresh()
        assertEquals(listOf("b.png", "a.jpg"), main.names())
    }

    @Test
    fun comingBackToTheAppRescans() {
        storage(STATUSES).mkdirs()
        val main = start()
        write(STATUSES, "a.jpg")
        // Only a pause and resume separate the write from the check, so resuming must rescan.
        controller.pause().resume()
        assertEquals(listOf("a.jpg"), main.names())
    }

    @Test
    fun videosListMp4WithPlayIcon() {
        write(STATUSES, "a.jpg", "v1.mp4", "V2.MP4")
        val main = start()
        main.tab(R.id.videos)
        // Matches .mp4 in any case: V2.MP4, written last, leads, and a.jpg is left out.
        assertEquals(listOf("V2.MP4", "v1.mp4"), main.names())
        assertTrue(main.tile(0).visible(R.id.playIcon))
    }

    @Test
    fun videosWithoutMp4ShowError() {
        write(STATUSES, "a.jpg")
        val main = start()
        main.tab(R.id.videos)
        assertEquals("No Recent Video Status Viewed", main.errorText())
    }

    @Test
    fun libraryListsEverySavedFileAndNoStatus() {
        // A status in the Android/media folder must not appear in Library, which lists the saved
        // folder.
        write("Android/media/com.whatsapp/$STATUSES", "s.jpg")
        val main = start()
        main.tab(R.id.library)
        assertEquals("No Saved Status Yet", main.errorText())
        write(SAVED, "p.jpg", "v.mp4")
        // Selecting the tab again must reload it and pick up files written since.
        main.tab(R.id.library)
        assertEquals(listOf("v.mp4", "p.jpg"), main.names())
        assertTrue(main.tile(0).visible(R.id.playIcon))
        assertFalse(main.tile(1).visible(R.id.playIcon))
    }

    @Test
    fun rotationRebuildsSelectedTabAndClearsSelection() {
        write(STATUSES, "v.mp4")
        val main = start()
        main.tab(R.id.videos)
        val before = main.supportFragmentManager.findFragmentById(R.id.content)
        // The long press puts the file into Constants.multiSelect, which the configuration change
        // must empty.
        main.tile(0).findViewById<View>(R.id.tv).performLongClick()
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        idle()
        // The activity instance must survive the change while the fragment in R.id.content is
        // replaced with a new one.
        assertSame(main, controller.get())
        assertNotSame(before, main.supportFragmentManager.findFragmentById(R.id.content))
        assertTrue(Constants.multiSelect.isEmpty())
        assertEquals(listOf("v.mp4"), main.names())
    }
}
