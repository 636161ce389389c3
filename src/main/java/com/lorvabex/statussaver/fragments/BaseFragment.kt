/*
 * Shows one folder's files in a grid, newest first, or an error panel with the subclass's message
 * when the folder is missing or holds nothing. onCreateView finds the views, routes both swipe
 * layouts to onRefresh and runs loadData. loadData may swap path for a fallback folder before
 * listing. onResume later calls dataSetChanged, which lists again and notifies the adapter already
 * built. Subclasses supply path, the message, the two flags and loadFiles, which must assign files
 * from path before sortByDate reads it.
 */
package com.lorvabex.statussaver.fragments

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorvabex.statussaver.R
import com.lorvabex.statussaver.adapter.GridViewAdapter
import com.lorvabex.statussaver.adapter.LibraryGridAdapter
import com.lorvabex.statussaver.interfaces.DataSetChanged
import com.lorvabex.statussaver.util.Constants
import org.apache.commons.io.comparator.LastModifiedFileComparator
import java.io.File

abstract class BaseFragment : Fragment(), DataSetChanged, SwipeRefreshLayout.OnRefreshListener {

    private var gridAdapter: GridViewAdapter? = null
    private var libAdapter: LibraryGridAdapter? = null
    private lateinit var swiperefresh: SwipeRefreshLayout
    private lateinit var errorSwipe: SwipeRefreshLayout
    private var gridView: GridView? = null
    private lateinit var errorText: TextView
    /**
     * The sorted list given to the adapters; it is cleared and refilled in place rather than
     * reassigned.
     */
    var fileNames: MutableList<File> = ArrayList()

    /**
     * Set only by the subclass's loadFiles; sortByDate sorts this array and then copies it into
     * fileNames.
     */
    lateinit var files: Array<File>
    abstract fun loadFiles()

    abstract var path : File
    abstract var text: String
    abstract var isLib: Boolean
    abstract var isVideo: Boolean

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.gridview, container, false)

        gridView = root.findViewById(R.id.gridView)
        swiperefresh = root.findViewById(R.id.swiperefresh)
        errorSwipe = root.findViewById(R.id.relSwipe)
        errorText = root.findViewById(R.id.errorText)

        swiperefresh.setOnRefreshListener(this)
        errorSwipe.setOnRefreshListener(this)
        loadData()
        return root
    }

    /**
     * Listing runs synchronously, so both spinners can be stopped as soon as loadData returns.
     */
    override fun onRefresh() {
        loadData()
        swiperefresh.isRefreshing = false
        errorSwipe.isRefreshing = false
    }

    /**
     * Example: for Photos, if the storage-root status folder is absent, path becomes the copy
     * under Android/media and stays so for later refreshes.
     */
    private fun loadData() {
        // Fall back to WhatsApp's Android/media folder when the status folder is missing; the
        // Library lists only saved files.
        path = if (path.exists() || isLib) {
            path
        } else {
            File(
                Environment.getExternalStorageDirectory(),
                "Android/media/com.whatsapp/" + Constants.commonPath
            )
        }
        // Checked again because the fallback folder may be missing too, which leads to the error
        // panel.
        if (path.exists()) {
            sortByDate()
            if (fileNames.isNotEmpty()) {
                showGrid()
                setAdapter()
            } else {
                setError()
            }
        } else {
            setError()
        }
    }

    /**
     * Sorts newest first, so a file modified at time 200 is placed before one modified at time
     * 100.
     */
    private fun sortByDate() {
        fileNames.clear()
        loadFiles()
        files.sortWith(LastModifiedFileComparator.LASTMODIFIED_REVERSE)
        fileNames.addAll(files)
    }

    /**
     * Hides the grid's layout and shows the error layout, which can also be swiped to retry.
     */
    private fun setError() {
        swiperefresh.visibility = View.GONE
        errorSwipe.visibility = View.VISIBLE
        errorText.text = text
    }

    /**
     * Re-lists each time the fragment resumes, so files added or removed elsewhere appear without
     * a manual swipe.
     */
    override fun onResume() {
        super.onResume()
        dataSetChanged()
    }

    private fun showGrid() {
        errorSwipe.visibility = View.GONE
        swiperefresh.visibility = View.VISIBLE
    }

    /**
     * Library files use LibraryGridAdapter, which takes no video flag; other tabs pass isVideo to
     * GridViewAdapter.
     */
    private fun setAdapter() {
        if (isLib) {
            libAdapter = LibraryGridAdapter(requireActivity(), fileNames)
            gridView!!.adapter = libAdapter
        } else {
            gridAdapter = GridViewAdapter(requireActivity(), fileNames, isVideo)
            gridView!!.adapter = gridAdapter
        }
    }

    /**
     * Uses the current path, which loadData may already have switched to the fallback, and
     * rebuilds the list before notifying the adapter.
     */
    override fun dataSetChanged() {
        try {
            // Skips refreshing while Constants.isLongPressed is true, leaving the grid untouched.
            if (!Constants.isLongPressed) {
                if (path.exists()) {
                    sortByDate()
                    if (fileNames.isNotEmpty()) {
                        showGrid()
                        if (isLib) {
                            libAdapter!!.notifyDataSetChanged()
                        } else {
                            gridAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        setError()
                    }
                } else {
                    setError()
                }
            }
        } catch(e: Exception) {
            // No adapter set yet; build it now
            setAdapter()
        }
    }
}
