/*
 * Tests multi-select on the status grid. A long press starts it and swaps the main bar for a
 * selection bar with a count; taps add and remove files; a 31st pick is refused; and close or back
 * leaves selection. It also checks what the bar's buttons do with the picks: save copies them to
 * the library, forward and share send them through a FileProvider, and delete asks first and
 * removes files only on yes.
 */
package com.lorvabex.statussaver

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.lorvabex.statussaver.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SelectionTest : AppTestBase() {
    /**
     * Taps and long presses go to each tile's R.id.tv view.
     */
    private fun View.tap(longPress: Boolean = false) = findViewById<View>(R.id.tv).run { if (longPress) performLongClick() else performClick() }

    private fun MainActivity.selText() = findViewById<TextView>(R.id.selText).text.toString()

    /**
     * Selection mode counts as on while R.id.multiSelect is visible.
     */
    private fun MainActivity.inSelection() = window.decorView.visible(R.id.multiSelect)

    /** Starts on the Photos tab with the given statuses, the first of them selected by a long press. */
    private fun selecting(vararg names: String): MainActivity {
        write(STATUSES, *names)
        return start().apply { tile(0).tap(longPress = true) }
    }

    @Test
    fun longPressStartsSelectionAndTapsAddAndRemove() {
        val main = selecting("a.jpg", "b.jpg")
        val first = main.tile(0)
        // A long press alone must show multiSelect and the card, hide R.id.main, and count one
        // file.
        assertTrue(main.inSelection() && main.window.decorView.visible(R.id.card) && !main.window.decorView.visible(R.id.main))
        assertEquals("1 Selected", main.selText())
        val second = main.tile(1)
        second.tap()
        // A picked tile must show both its overlay and its tick.
        assertTrue(second.visible(R.id.overlay) && second.visible(R.id.tick))
        assertEquals("2 Selected", main.selText())
        second.tap()
        assertEquals("1 Selected", main.selText())
        // Removing the last pick must end selection and bring R.id.main back.
        first.tap()
        assertFalse(main.inSelection())
        assertTrue(main.window.decorView.visible(R.id.main))
    }

    @Test
    fun libraryHidesSaveInSelection() {
        write(SAVED, "a.jpg")
        val main = start()
        main.tab(R.id.library)
        main.tile(0).tap(longPress = true)
        assertTrue(main.inSelection())
        assertFalse(main.window.decorView.visible(R.id.save))
    }

    @Test
    fun thirtyFirstPickIsRefused() {
        // Tile 0 plus tiles 1 to 29 make 30 picks, so the tap on tile 30 is the 31st and must be
        // refused with a toast.
        val main = selecting(*Array(31) { "s$it.jpg" })
        for (i in 1..30) main.tile(i).tap()
        assertEquals("You Cant Select More Than 30", ShadowToast.getTextOfLatestToast())
        assertEquals("30 Selected", main.selText())
    }

    @Test
    fun closeAndBackLeaveSelectionThenBackFinishes() {
        val main = selecting("a.jpg")
        main.findViewById<View>(R.id.close).performClick()
        assertFalse(main.inSelection())
        assertTrue(Constants.multiSelect.isEmpty())
        main.tile(0).tap(longPress = true)
        // The first back only leaves selection; the second, with nothing selected, finishes the
        // activity.
        main.onBackPressed()
        assertFalse(main.inSelection() || main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun saveCopiesSelectedFilesToLibrary() {
        val main = selecting("a.jpg", "b.png")
        main.tile(1).tap()
        main.findViewById<View>(R.id.save).performClick()
        assertEquals("a.jpg", storage("$SAVED/a.jpg").readText())
        assertEquals("b.png", storage("$SAVED/b.png").readText())
        // The toast names the saved folder with a trailing slash.
        assertEquals("Files saved to ${storage(SAVED).absolutePath}/", ShadowToast.getTextOfLatestToast())
        assertFalse(main.inSelection())
    }

    private fun sent(main: MainActivity, button: Int): Intent {
        // FileProvider caches its roots by authority, and each test has its own storage folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        main.findViewById<View>(button).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.action)
        val uris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Every URI must use the app's provider authority, and the receiver must get read
        // permission.
        assertEquals(listOf("com.lorvabex.statussaver.MyFileProvider"), uris.map { it.authority })
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertFalse(main.inSelection())
        return intent
    }

    @Test
    fun forwardSendsToWhatsAppOrKeepsSelectionWhenMissing() {
        val main = selecting("a.jpg")
        // Forward must target the com.whatsapp package.
        assertEquals("com.whatsapp", sent(main, R.id.forward).`package`)
        // With checkActivities on, Robolectric throws for an intent that no known activity
        // resolves, so forwarding fails. The app must then toast and keep the pick.
        shadowOf(main.application).checkActivities(true)
        // The earlier send ended selection, so the file is picked again.
        main.tile(0).tap(longPress = true)
        main.findViewById<View>(R.id.forward).performClick()
        assertEquals("WhatsApp not installed", ShadowToast.getTextOfLatestToast())
        assertTrue(main.inSelection())
        assertEquals(1, Constants.multiSelect.size)
    }

    @Test
    fun shareSendsToAnyApp() {
        assertNull(sent(selecting("a.jpg"), R.id.share).`package`)
    }

    @Test
    fun deleteAsksThenDeletesOnYesOnly() {
        val main = selecting("a.jpg", "b.jpg")
        main.findViewById<View>(R.id.delete).performClick()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure you want to delete ?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // No must leave both files in place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(storage("$STATUSES/b.jpg").exists())
        main.findViewById<View>(R.id.delete).performClick()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // idle runs any main-thread work that the yes button posted before the files and grid are
        // checked.
        idle()
        assertFalse(storage("$STATUSES/b.jpg").exists())
        // Only tile 0 was picked, and the grid is newest first, so b.jpg is deleted and a.jpg
        // remains.
        assertEquals("Deleted 1 Files", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("a.jpg"), main.names())
    }
}
