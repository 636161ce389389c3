/*
 * Makes a TextView that sets its typeface to the system's medium sans-serif in each of its three
 * constructors, so the font applies whether the view is built in code or inflated from XML.
 */
package com.lorvabex.statussaver.util

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class TextView_RobotoMedium : TextView {
    constructor(context: Context) : super(context) {
        setFont()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setFont()
    }

    constructor(context: Context, attrs: AttributeSet?, style: Int) : super(context, attrs, style) {
        setFont()
    }

    /**
     * sans-serif-medium is the system's Roboto Medium.
     */
    private fun setFont() {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }
}
