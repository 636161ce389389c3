/*
 * Checks MainActivity's help and info buttons under Robolectric. Help must show a dialog whose
 * text mentions long press. Info must start an intent that builds the About activity, whose first
 * view is the app name in a BillabongText using the Billabong font.
 */
package com.lorvabex.statussaver

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorvabex.statussaver.activity.About
import com.lorvabex.statussaver.util.BillabongText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HelpAboutTest : AppTestBase() {
    @Test
    fun helpShowsDialogWithText() {
        start().findViewById<View>(R.id.help).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog's content root holds the help text as its first child.
        val text = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertTrue(text.text.contains("long press"))
    }

    @Test
    fun infoOpensAboutWithNameInBillabongFontThenBack() {
        val main = start()
        main.findViewById<View>(R.id.info).performClick()
        // The intent that info started is replayed into a new About activity, the way Android
        // would launch it.
        val about = Robolectric.buildActivity(About::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val layout = about.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val name = layout.getChildAt(0) as BillabongText
        assertEquals("Status Saver", name.text.toString())
        assertEquals("fonts/Billabong.ttf", shadowOf(name.typeface).fontDescription.familyName)
        // Back on About must finish it with no other handling.
        about.onBackPressed()
        assertTrue(about.isFinishing)
    }
}
