/*
 * A TextView that always shows its text in the Billabong typeface loaded from the app's assets.
 * Each of the three constructors calls setFont after the superclass constructor, so views inflated
 * from XML and views built in code both get the font.
 */
package com.lorvabex.statussaver.util

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class BillabongText : TextView {
    constructor(context: Context) : super(context) {
        setFont(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setFont(context)
    }

    constructor(context: Context, attrs: AttributeSet?, style: Int) : super(context, attrs, style) {
        setFont(context)
    }

    private fun setFont(context: Context) {
        // The font is read from assets again for every new view.
        val font = Typeface.createFromAsset(context.assets, "fonts/Billabong.ttf")
        typeface = font
    }
}
