/*
 * Builds full-screen pages for SaveMedia's pager, showing either a zoomable image or a VideoView,
 * chosen per file by an .mp4 suffix. Each page's root view is its key object, so isViewFromObject
 * compares identity and destroyItem removes that same view. Playback starts automatically only
 * once, for a video at the initially selected position, through a call back into the SaveMedia
 * context.
 */
package com.lorvabex.statussaver.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.nostra13.universalimageloader.core.ImageLoader
import com.lorvabex.statussaver.R
import com.lorvabex.statussaver.activity.SaveMedia
import java.io.File

class ViewPagerAdapter(
    private val filePaths: ArrayList<File>,
    private val context: Context,
    private val viewPager: ViewPager,
    private var selectedPos: Int
) : PagerAdapter() {
    private val imageLoader: ImageLoader
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return filePaths.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_page, container, false)
        val imageView = view.findViewById<ImageView>(R.id.image)
        val videoView = view.findViewById<VideoView>(R.id.video)
        // Each VideoView is tagged with its position so it can be found by tag; for example, page
        // 3 gets "view3".
        videoView.tag = "view$position"
        // The extension check is case-insensitive, as in LibraryGridAdapter.
        if (filePaths[position].name.lowercase().endsWith(".mp4")) {
            imageView.visibility = View.GONE
            videoView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            imageLoader.displayImage("file://" + filePaths[position].absolutePath, imageView)
            // Pinch-to-zoom is attached only to image pages.
            imageView.setOnTouchListener(ImageMatrixTouchHandler(context))
        }
        container.addView(view)
        // selectedPos is cleared to -1 before the call, so building this page again, for example
        // after paging away and back, does not restart playback. The call comes after addView, so
        // the page is already in the container. A context that is not SaveMedia fails the cast.
        if (filePaths[position].name.lowercase().endsWith(".mp4") && selectedPos == position) {
            selectedPos = -1
            (context as SaveMedia).videoPlayBack(
                position,
                filePaths[position].name,
                filePaths[position].absolutePath,
                viewPager
            )
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is the root view returned by instantiateItem, so it is removed directly.
        container.removeView(`object` as View)
    }

    init {
        imageLoader = ImageLoader.getInstance()
    }
}
