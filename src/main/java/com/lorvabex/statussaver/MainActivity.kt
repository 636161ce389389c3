/*
 * Runs a screen with bottom navigation that swaps Photos, Videos and Library fragments into
 * R.id.content, and lets the user act on several chosen files at once. The shared
 * Constants.multiSelect list and the Constants.isLongPressed flag hold the selection. Through the
 * ToolbarChange callbacks, the selection toolbar is shown, its count is updated, or the screen is
 * reset. Each toolbar action that finishes, and each switch of fragment, ends in reset. reset
 * empties the selection, brings back the main header and asks the current fragment to refresh its
 * data.
 */
package com.lorvabex.statussaver

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorvabex.statussaver.activity.About
import com.lorvabex.statussaver.fragments.Library
import com.lorvabex.statussaver.fragments.Photos
import com.lorvabex.statussaver.fragments.Videos
import com.lorvabex.statussaver.interfaces.ToolbarChange
import com.lorvabex.statussaver.util.Constants
import com.lorvabex.statussaver.util.TextView_RobotoMedium
import com.lorvabex.statussaver.util.Util
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

import java.io.File

class MainActivity : AppCompatActivity(), ToolbarChange {
    /**
     * Kept as a field so the click lambdas below can pass the activity as a Context to
     * FileProvider.
     */
    private val context = this

    private lateinit var navigation: BottomNavigationView
    private lateinit var saveMulti: ImageView
    private lateinit var forward: ImageView

    /**
     * Each tap builds a new fragment instance rather than reusing one. Returning true marks the
     * tapped item as selected.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.photos -> {
                setFragment(Photos())
                return@OnNavigationItemSelectedListener true
            }
            R.id.videos -> {
                setFragment(Videos())
                return@OnNavigationItemSelectedListener true
            }
            R.id.library -> {
                setFragment(Library())
                return@OnNavigationItemSelectedListener true
            }
        }
         // An unknown item id returns false, so the bottom bar keeps its current selection.
         false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The image loader singleton is set up before the layout and the first fragment are
        // created, so they can use it straight away.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(applicationContext))
        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(Color.WHITE)
        navigation = findViewById(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // setFragment runs reset before saveMulti is assigned. This works because reset sets
        // isLongPressed to false first, so changeToolbar takes the branch that never touches
        // saveMulti.
        setFragment(Photos())

        saveMulti = findViewById(R.id.save)
        saveMulti.setOnClickListener(View.OnClickListener {
            if (Constants.multiSelect.size > 0) {
                // dir is only used to build the confirmation text. The files themselves are
                // handled by Util.moveFile, which is given each file's path and name.
                val dir = File(Environment.getExternalStorageDirectory(), "WhatsAppStatus")
                Toast.makeText(applicationContext, "Saving . . .", Toast.LENGTH_SHORT).show()
                for (file in Constants.multiSelect) Util.moveFile(file.absolutePath, file.name)
                Toast.makeText(applicationContext, "Files saved to " + dir.absolutePath + "/", Toast.LENGTH_LONG).show()
                // The selection is cleared only after every selected file has been passed to
                // Util.moveFile.
                reset()
            }
            else selectToast()
        })

        forward = findViewById(R.id.forward)
        forward.setOnClickListener(View.OnClickListener {
            try {
                if (Constants.multiSelect.size > 0) {
                    Toast.makeText(applicationContext, "Forward Loading . . .", Toast.LENGTH_SHORT).show()
                    val share = Intent()
                    // ACTION_SEND_MULTIPLE with a wildcard type lets one intent carry a mix of
                    // images and videos.
                    share.action = Intent.ACTION_SEND_MULTIPLE
                    share.type = "*/*"
                    val imageUris = ArrayList<Uri>()
                    for (file in Constants.multiSelect)
                        // The authority packageName + ".MyFileProvider" must match a FileProvider
                        // declared for this package, or getUriForFile throws
                        // IllegalArgumentException.
                        imageUris.add(FileProvider.getUriForFile(context, context.packageName + ".MyFileProvider", file))
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
                    // Without this flag, the receiving app could not open the content URIs it is
                    // given.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // Limiting the intent to one package means startActivity throws
                    // ActivityNotFoundException when that app is absent. That exception is caught
                    // below, and reset is skipped, so the selection survives.
                    share.setPackage("com.whatsapp")
                    startActivity(share)
                    reset()
                }
                else selectToast()
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(applicationContext, "WhatsApp not installed", Toast.LENGTH_LONG).show()
            }
        })

        // Builds the same intent as forward, but with no target package, so any handler can take
        // it. There is no catch here, so an ActivityNotFoundException is not handled.
        findViewById<ImageView>(R.id.share).setOnClickListener(View.OnClickListener {
            if (Constants.multiSelect.size > 0) {
                Toast.makeText(applicationContext, "Loading Share . . .", Toast.LENGTH_SHORT).show()
                val share = Intent()
                share.action = Intent.ACTION_SEND_MULTIPLE
                share.type = "*/*"
                val imageUris = ArrayList<Uri>()
                for (file in Constants.multiSelect)
                    imageUris.add(FileProvider.getUriForFile(context, context.packageName + ".MyFileProvider", file))
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(share)
                reset()
            }
            else selectToast()
        })

        findViewById<ImageView>(R.id.delete).setOnClickListener(View.OnClickListener {
            if (Constants.multiSelect.size > 0) {
                val builder = AlertDialog.Builder(this@MainActivity)
                builder.setTitle("Delete")
                builder.setMessage("Are you sure you want to delete ?")
                builder.setPositiveButton("Yes") { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                    var count = 0
                    Toast.makeText(applicationContext, "Deleting . . .", Toast.LENGTH_SHORT).show()
                    // Only deletions that return true are counted. For example, with 3 selected
                    // files where one cannot be removed, the toast reads "Deleted 2 Files".
                    for (file in Constants.multiSelect) if (File(file.absolutePath).delete()) count++
                    Toast.makeText(applicationContext, "Deleted $count Files", Toast.LENGTH_LONG).show()
                    reset()
                }
                // Choosing "No" only closes the dialog, so the selection stays active.
                builder.setNegativeButton("No") { dialog: DialogInterface, _: Int -> dialog.cancel() }
                builder.show()
            }
            else selectToast()
        })

        findViewById<ImageView>(R.id.close).setOnClickListener(View.OnClickListener { reset() })
        findViewById<ImageView>(R.id.help).setOnClickListener(View.OnClickListener {
            // Shows the help layout in a plain dialog with its title bar removed.
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.help)
            dialog.show()
        })

        findViewById<ImageView>(R.id.info).setOnClickListener(View.OnClickListener {
            startActivity(Intent(this@MainActivity, About::class.java))
            // Passing 0 for both animations switches off the window transition into About.
            overridePendingTransition(0,0)
        })
    }

    /**
     * Resetting first stops a selection made in the old fragment from carrying over to the new
     * one. commitAllowingStateLoss avoids an IllegalStateException when this is called after the
     * activity state has been saved, but that transaction can then be lost if the state is
     * restored.
     */
    private fun setFragment(fragment: Fragment) {
        reset()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.content, fragment)
            commitAllowingStateLoss()
        }
    }

    /**
     * While selection mode is active, Back only leaves that mode. A second press reaches the
     * default behaviour.
     */
    override fun onBackPressed() {
        if (Constants.isLongPressed) reset()
        else super.onBackPressed()
    }

    private fun selectToast(){
        Toast.makeText(applicationContext, "Please Select Atleast One File", Toast.LENGTH_SHORT).show()
    }

    /**
     * In selection mode, the multiSelect header and the card replace the main header. The save
     * button is hidden when isLib is true. The save button is only changed inside the selection
     * branch.
     */
    override fun changeToolbar(isLib: Boolean) {
        val selectionHead: RelativeLayout = findViewById(R.id.multiSelect)
        val mainHead: RelativeLayout = findViewById(R.id.main)
        val card : CardView = findViewById(R.id.card)
        if (Constants.isLongPressed) {
            selectionHead.visibility = View.VISIBLE
            card.visibility = View.VISIBLE
            mainHead.visibility = View.GONE
            if(isLib)
                saveMulti.visibility = View.GONE
            else
                saveMulti.visibility = View.VISIBLE
        }

        else {
            mainHead.visibility = View.VISIBLE
            selectionHead.visibility = View.GONE
            card.visibility = View.GONE
        }

    }

    override fun setToolbarCount() {
        // Shows the live size of the shared list, for example "3 Selected" after three taps.
        findViewById<TextView_RobotoMedium>(R.id.selText).text = "${Constants.multiSelect.size} Selected"
    }

    /**
     * Clears the shared state before calling changeToolbar(false), so the toolbar always falls
     * back to the main header.
     */
    override fun reset() {
        Constants.multiSelect.clear()
        Constants.isLongPressed = false
        changeToolbar(false)

        // Only the cast that matches the fragment in R.id.content succeeds. The other casts throw,
        // and those exceptions are swallowed, so just the visible fragment is refreshed. If the
        // container is empty, none is refreshed.
        try {
            (supportFragmentManager.findFragmentById(R.id.content) as Photos).dataSetChanged()
        } catch (e: Exception){}

        try {
            (supportFragmentManager.findFragmentById(R.id.content) as Videos).dataSetChanged()
        } catch (e: Exception){}

        try {
            (supportFragmentManager.findFragmentById(R.id.content) as Library).dataSetChanged()
        } catch (e: Exception){}
    }

    /**
     * Rebuilds the fragment for the selected tab. Because setFragment resets, any selection is
     * dropped as well.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (navigation.selectedItemId) {
            R.id.photos -> setFragment(Photos())
            R.id.videos -> setFragment(Videos())
            R.id.library -> setFragment(Library())
        }
    }

    /**
     * Cross-fades from one layout to another over 500 ms, with both animations running at the same
     * time.
     */
    private fun fadeInFadeOut(mContentView: RelativeLayout, mLoadingView: RelativeLayout) {
        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        mContentView.alpha = 0f
        mContentView.visibility = View.VISIBLE

        // Animate the content view to 100% opacity, and clear any animation
        // listener set on the view.
        mContentView.animate()
            .alpha(1f)
            .setDuration(500)
            .setListener(null)

        // Animate the loading view to 0% opacity. After the animation ends,
        // set its visibility to GONE.
        mLoadingView.animate()
            .alpha(0f)
            .setDuration(500)
            .setListener(object : AnimatorListenerAdapter() {
                // Setting GONE after the fade makes the invisible loading view stop taking layout
                // space and touches.
                override fun onAnimationEnd(animation: Animator) {
                    mLoadingView.visibility = View.GONE
                }
            })
    }
}
