/*
 * Supplies grid cells for saved library files. Unlike the status grid, each file's kind is decided
 * by its own name: a path ending in .mp4, in any letter case, shows the play icon and is sent to
 * SaveMedia as a video. Selection state lives in the shared Constants.multiSelect set and the
 * isLongPressed flag, so every adapter that uses them sees it. The host activity, cast to
 * ToolbarChange, is told to change its toolbar and count as items are picked or dropped. Taps
 * outside selection mode open SaveMedia with isLib set and the full list.
 */
package com.lorvabex.statussaver.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.nostra13.universalimageloader.core.ImageLoader
import com.lorvabex.statussaver.R
import com.lorvabex.statussaver.activity.SaveMedia
import com.lorvabex.statussaver.interfaces.ToolbarChange
import com.lorvabex.statussaver.util.Constants
import java.io.File

class LibraryGridAdapter(private var activity: FragmentActivity, private var filePaths: List<File>) :
    BaseAdapter() {
    private val inflater: LayoutInflater
    private val imageLoader: ImageLoader
    /**
     * Holds the host activity cast in init. Because that cast uses a non-null type, an activity
     * that is not a ToolbarChange makes construction fail with ClassCastException.
     */
    private val toolbarChange: ToolbarChange?
    override fun getCount(): Int {
        return filePaths.size
    }

    override fun getItem(i: Int): File {
        return filePaths[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
        val holder = Holder()
        val inflatedView = inflater.inflate(R.layout.grid_layout, null)
        holder.imageView = inflatedView.findViewById(R.id.tv)
        holder.overlay = inflatedView.findViewById(R.id.overlay)
        holder.playIcon = inflatedView.findViewById(R.id.playIcon)
        holder.check = inflatedView.findViewById(R.id.tick)
        // The File is concatenated through its toString, which gives the path it was built with
        // rather than absolutePath as in the other adapters.
        imageLoader.displayImage("file://" + filePaths[position], holder.imageView)
        // Case-folded check: for example, CLIP.MP4 becomes clip.mp4 and counts as video, while any
        // other extension is treated as an image.
        if (filePaths[position].absolutePath.lowercase().endsWith(".mp4")) {
            holder.playIcon!!.visibility = View.VISIBLE
        }
        // Unlike GridViewAdapter, the marks show whenever the file is in multiSelect, without
        // checking isLongPressed.
        if (Constants.multiSelect.contains(filePaths[position])) {
            holder.overlay!!.visibility = View.VISIBLE
            holder.check!!.visibility = View.VISIBLE
        }
        holder.imageView!!.setOnClickListener {
            if (!Constants.isLongPressed) {
                val intent = Intent(activity, SaveMedia::class.java)
                intent.putExtra(
                    "isVideo",
                    filePaths[position].absolutePath.lowercase().endsWith(".mp4")
                )
                // The isLib extra marks this launch as coming from the library. No fileName extra
                // is sent from here.
                intent.putExtra("isLib", true)
                intent.putExtra("path", filePaths[position].absolutePath)
                intent.putExtra("position", position)
                intent.putExtra("files", ArrayList(filePaths))
                activity.startActivity(intent)
                activity.overridePendingTransition(0,0)
            } else if (!Constants.multiSelect.contains(filePaths[position])) {
                // Same 30-item limit: a 31st tap shows the toast, adds nothing and still refreshes
                // the count.
                if (Constants.multiSelect.size == 30) {
                    Toast.makeText(activity, "You Cant Select More Than 30", Toast.LENGTH_LONG)
                        .show()
                } else {
                    Constants.multiSelect.add(filePaths[position])
                    holder.check!!.visibility = View.VISIBLE
                    holder.overlay!!.visibility = View.VISIBLE
                }
                toolbarChange!!.setToolbarCount()
            } else {
                holder.overlay!!.visibility = View.GONE
                holder.check!!.visibility = View.GONE
                Constants.multiSelect.remove(filePaths[position])
                // Emptying the set, for example going from 1 to 0, calls reset before the count is
                // refreshed.
                if (Constants.multiSelect.size == 0) toolbarChange!!.reset()
                toolbarChange!!.setToolbarCount()
            }
        }
        // Only the first long press starts selection mode and adds its file. Later long presses
        // return true and change nothing.
        holder.imageView!!.setOnLongClickListener {
            if (!Constants.isLongPressed) {
                Constants.multiSelect.add(filePaths[position])
                Constants.isLongPressed = true
                holder.overlay!!.visibility = View.VISIBLE
                holder.check!!.visibility = View.VISIBLE
                // The library grid passes true here, where the status grid passes false.
                toolbarChange!!.changeToolbar( true)
                toolbarChange!!.setToolbarCount()
            }
            true
        }
        return inflatedView
    }

    inner class Holder {
        internal var imageView: ImageView? = null
        internal var playIcon: ImageView? = null
        internal var overlay: ImageView? = null
        internal var check: ImageView? = null
    }

    init {
        inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        imageLoader = ImageLoader.getInstance()
        toolbarChange = this.activity as ToolbarChange
    }
}
