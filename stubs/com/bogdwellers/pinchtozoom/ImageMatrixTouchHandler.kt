// Stand-in for ImageMatrixTouchHandler of com.bogdwellers:pinchtozoom, which no registry here
// serves: a pinch scales the ImageView's image matrix, a drag moves it.
package com.bogdwellers.pinchtozoom

import android.content.Context
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import kotlin.math.hypot

class ImageMatrixTouchHandler(context: Context) : View.OnTouchListener {
    private val matrix = Matrix()
    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val imageView = view as ImageView
        // Starts from the matrix that the layout's scale type drew with.
        matrix.set(imageView.imageMatrix)
        imageView.scaleType = ImageView.ScaleType.MATRIX
        var x = 0f
        var y = 0f
        for (i in 0 until event.pointerCount) {
            x += event.getX(i) / event.pointerCount
            y += event.getY(i) / event.pointerCount
        }
        val span = if (event.pointerCount > 1) hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) else 0f
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            if (span > 0f && lastSpan > 0f) matrix.postScale(span / lastSpan, span / lastSpan, x, y)
            matrix.postTranslate(x - lastX, y - lastY)
        }
        imageView.imageMatrix = matrix
        lastX = x
        lastY = y
        lastSpan = span
        return true
    }
}
