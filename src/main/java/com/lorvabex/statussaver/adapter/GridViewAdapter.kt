/*
 * Supplies grid cells for a list of status files, marking every cell as video or none according to
 * the isVideo flag given at construction. Each cell is built fresh in getView, loads its thumbnail
 * through the shared ImageLoader, and reads the global selection state in Constants (isLongPressed
 * and multiSelect) to decide whether to show the overlay and tick. A long press starts selection
 * mode and asks the host activity, through ToolbarChange, to switch its toolbar. After that, taps
 * toggle items in the shared set, while taps outside selection mode open SaveMedia with the whole
 * list.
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

class GridViewAdapter(
    private var activity: FragmentActivity,
    private val filePaths: List<File>,
    private var isVideo: Boolean
) : BaseAdapter() {
    private val inflater: LayoutInflater
    private val imageLoader: ImageLoader
    /**
     * This is the host activity itself, cast in init. Every selection path dereferences it with
     * !!, so the activity has to implement ToolbarChange.
     */
    private val toolbarChange: ToolbarChange?
    override fun getCount(): Int {
        return filePaths.size
    }

    override fun getItem(position: Int): File {
        return filePaths[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder = Holder()
        // A new view is inflated on every call and convertView is ignored. The overlay, tick and
        // play icon therefore start at the layout's own visibility and are only switched on below
        // when needed.
        val view: View = inflater.inflate(R.layout.grid_layout, null)
        holder.imageView = view.findViewById(R.id.tv)
        holder.overlay = view.findViewById(R.id.overlay)
        holder.playIcon = view.findViewById(R.id.playIcon)
        holder.check = view.findViewById(R.id.tick)
        imageLoader.displayImage("file://" + filePaths[position].absolutePath, holder.imageView)
        if (isVideo) {
            holder.playIcon!!.visibility = View.VISIBLE
        }
        // Selection marks are drawn only while selection mode is on, so a file left in multiSelect
        // stays unmarked once isLongPressed is false.
        if (Constants.isLongPressed && Constants.multiSelect.contains(filePaths[position])) {
            holder.overlay!!.visibility = View.VISIBLE
            holder.check!!.visibility = View.VISIBLE
        }
        holder.imageView!!.setOnClickListener {
            if (!Constants.isLongPressed) {
                val intent = Intent(activity, SaveMedia::class.java)
                intent.putExtra("isVideo", isVideo)
                intent.putExtra("path", filePaths[position].absolutePath)
                intent.putExtra("fileName", filePaths[position].name)
                intent.putExtra("position", position)
                // The list is copied into an ArrayList so it can travel in the Intent as a
                // Serializable extra. The position sent with it tells SaveMedia which item was
                // tapped.
                intent.putExtra("files", ArrayList(filePaths))
                activity.startActivity(intent)
                // Passing zero for both animations turns off the activity transition.
                activity.overridePendingTransition(0,0)
            } else if (!Constants.multiSelect.contains(filePaths[position])) {
                // Limit of 30: tapping a 31st item shows the toast and leaves the set unchanged,
                // but the toolbar count is still refreshed.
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
                // Removing the last selected item calls reset before the count update. For
                // example, deselecting the only item takes the size from 1 to 0.
                if (Constants.multiSelect.size == 0) toolbarChange!!.reset()
                toolbarChange!!.setToolbarCount()
            }
        }
        // Only the first long press acts. Once isLongPressed is set, later long presses are
        // consumed by returning true without changing the selection. Here changeToolbar gets
        // false, whereas LibraryGridAdapter passes true.
        holder.imageView!!.setOnLongClickListener {
            if (!Constants.isLongPressed) {
                Constants.multiSelect.add(filePaths[position])
                Constants.isLongPressed = true
                holder.overlay!!.visibility = View.VISIBLE
                holder.check!!.visibility = View.VISIBLE
                toolbarChange!!.changeToolbar( false)
                toolbarChange!!.setToolbarCount()
            }
            true
        }
        return view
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
        toolbarChange = this.activity as ToolbarChange?
    }
}
