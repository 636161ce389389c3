/*
 * Shows a swipeable full-screen viewer over the files passed in the intent, opening on the tapped
 * one, with a button that saves the page in view. ViewPagerAdapter builds the pages and starts the
 * first page's video. After that, the page-change listener stops the video held in playing and
 * starts the new page's video through videoPlayBack. playing is the only state that the listener
 * and videoPlayBack share.
 */
package com.lorvabex.statussaver.activity

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.lorvabex.statussaver.R
import com.lorvabex.statussaver.adapter.ViewPagerAdapter
import com.lorvabex.statussaver.util.Util
import java.io.File

/**
 * Pages through the tab's files from the tapped one. Extras: files, position, isLib.
 */
class SaveMedia : AppCompatActivity() {
    /**
     * Null until videoPlayBack finds a page's VideoView, and cleared on each page change before
     * the next video, if any, starts.
     */
    private var playing: VideoView? = null

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_media)

        // The cast is unchecked: the extra must be a serialized ArrayList of File, and a missing
        // extra makes this cast throw.
        val files = intent.getSerializableExtra("files") as ArrayList<File>
        // Defaults to the first page when no position is given. It goes both to the adapter and to
        // the current page.
        val tapped = intent.getIntExtra("position", 0)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = ViewPagerAdapter(files, this, viewPager, tapped)
        viewPager.currentItem = tapped
        // Added after the first page is set: ViewPagerAdapter starts that page's video itself.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                playing?.stopPlayback()
                playing = null
                // A photo leaves playing null, so swiping from a video to a photo only stops the
                // video. For example, V2.MP4 lowercases to v2.mp4 and plays.
                if (files[position].name.lowercase().endsWith(".mp4"))
                    videoPlayBack(position, files[position].name, files[position].absolutePath, viewPager)
            }
        })

        val save = findViewById<ImageView>(R.id.save)
        // Saved files are already in the library.
        if (intent.getBooleanExtra("isLib", false)) save.visibility = View.GONE
        save.setOnClickListener {
            // Takes the page in view at click time, not the one tapped at launch.
            val file = files[viewPager.currentItem]
            // dir only builds the toast's text; moveFile gets just the file's path and name.
            val dir = File(Environment.getExternalStorageDirectory(), "WhatsAppStatus")
            Util.moveFile(file.absolutePath, file.name)
            Toast.makeText(applicationContext, "File saved to " + dir.absolutePath + "/", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Plays path in the VideoView of page position, which ViewPagerAdapter tags "view$position".
     */
    fun videoPlayBack(position: Int, name: String, path: String, viewPager: ViewPager) {
        // findViewWithTag returns null when no child has the tag, and the safe calls then do
        // nothing.
        playing = viewPager.findViewWithTag("view$position")
        playing?.setVideoPath(path)
        playing?.start()
    }
}
