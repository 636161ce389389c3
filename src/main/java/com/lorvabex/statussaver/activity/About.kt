/*
 * Shows the About screen: when created, the activity only inflates its layout, with no state or
 * behaviour of its own.
 */
package com.lorvabex.statussaver.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorvabex.statussaver.R

class About : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }
}
