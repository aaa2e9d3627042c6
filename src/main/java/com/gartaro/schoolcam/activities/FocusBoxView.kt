package com.gartaro.schoolcam.activities

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

class FocusBoxView(context: Context) : View(context) {
    companion object {
        private const val FOCUS_SIZE = 150      // Focus box size in pixels
        private const val ANIMATION_DURATION = 300L
    }

    // Focus ring drawing
    private val focusPaint = Paint().apply {
        color = Color.parseColor("#FFF700")
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    private val focusRect = RectF()

    /**
     * The rect is drawn on every draw, so alpha alone decides whether it shows; it starts hidden.
     */
    init {
        // Initialize invisible initially
        alpha = 0f

    }


    /**
     * Update focus rectangle to given position with animation.
     */
    fun setFocusRect(x: Float, y: Float) {
        // The box is centred on the given point: a tap at (400, 300) with a size of 150 gives a
        // rect from (325, 225) to (475, 375).
        val half = FOCUS_SIZE / 2f
        val left = x - half
        val top = y - half
        val right = x + half
        val bottom = y + half

        focusRect.set(left,top,right,bottom)

        // Animate focus ring alpha from 0 -> 1 then -> 0 to simulate focus lock
        animateAlpha(1f,ANIMATION_DURATION) {
            // After focus animation, hide again
            postDelayed({
                animateAlpha(0f,ANIMATION_DURATION)
            }, 600)  // Visible time after focus complete
        }

        // Trigger redraw
        invalidate()
    }
    private fun animateAlpha(targetAlpha: Float, duration: Long, endAction: (() -> Unit)? = null) {
        animate()
            .alpha(targetAlpha)
            .setDuration(duration)
            .withEndAction {
                endAction?.invoke()
            }
            .start()
    }

    fun hideFocusRect() {
        // cancel() stops a running fade, and its end action does not run. A fade-out already
        // posted through postDelayed is not removed and still fires.
        animate().cancel()
        animateAlpha(0f, duration = ANIMATION_DURATION)}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw the focus rectangle
        canvas.drawRect(focusRect, focusPaint)
    }

}
