/*
 * Draws a rule-of-thirds overlay of two vertical and two horizontal lines over a rectangle the
 * caller supplies. The bounds start at zero, so every line has zero length until setPreviewBounds
 * supplies the rectangle and triggers a redraw.
 */
package com.gartaro.schoolcam.activities

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CameraGridView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val paint = Paint().apply {
        color = Color.argb(128, 255, 255, 255) // White with 50% transparency
        strokeWidth = 2f
    }

    private var previewLeft = 0
    private var previewTop = 0
    private var previewWidth = 0
    private var previewHeight = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Integer division drops the remainder: with width 1000, cellWidth is 333, lines fall at
        // left+333 and left+666, and the last column is 334 wide.
        val cellWidth = previewWidth / 3
        val cellHeight = previewHeight / 3

        // Only i = 1 and 2 are drawn, so the outer edges of the rectangle get no line.
        for (i in 1..2) {
            // Vertical lines
            canvas.drawLine(
                (previewLeft + i * cellWidth).toFloat(),
                previewTop.toFloat(),
                (previewLeft + i * cellWidth).toFloat(),
                (previewTop + previewHeight).toFloat(),
                paint
            )
            // Horizontal lines
            canvas.drawLine(
                previewLeft.toFloat(),
                (previewTop + i * cellHeight).toFloat(),
                (previewLeft + previewWidth).toFloat(),
                (previewTop + i * cellHeight).toFloat(),
                paint
            )
        }
    }

    /**
     * The coordinates are in this view's own pixel space, and invalidate makes onDraw run again
     * with them.
     */
    fun setPreviewBounds(left: Int, top: Int, width: Int, height: Int) {
        previewLeft = left
        previewTop = top
        previewWidth = width
        previewHeight = height
        invalidate() // Redraw grid with new bounds
    }
}
