/*
 * Draws a level indicator: a line through the view's centre, turned by a stored angle in degrees,
 * plus two short fixed green marks beyond its ends. updateOrientation is the only way that angle
 * changes. It ignores small sensor changes, flips the sign for some pitch and orientation pairs,
 * stores the result and requests a redraw. onDraw then reads the stored angle and orientation,
 * colours the line by how far its ends are from level, and places the marks.
 */
package com.gartaro.schoolcam.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.gartaro.schoolcam.level.orientation.Orientation
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class LevelLineView @JvmOverloads constructor(context : Context, attrs: AttributeSet? = null) : View(context, attrs)
{
    private var balance = 0f
    /**
     * These hold the raw readings from the last call that caused a redraw. They only advance then,
     * so a slow drift still adds up until it passes a threshold.
     */
    private var lastPitch = 0f
    private var lastBalance = 0f
    private var orientation = Orientation.TOP
    private val paint = Paint()
    private val whiteColor = Color.argb(95, 255, 255, 255)
    private val greenColor = Color.argb(95, 0, 255, 0)
    private val pitchThreshold = 0.2f
    private val balanceThreshold = 0.2f

    init {
        this.init()
    }

    private fun init() {
        this.paint.color = this.whiteColor
        this.paint.strokeWidth = 5f
        this.paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val x = this.width / 2.0f
        val y = this.height / 2.0f
        // The line's half-length is half of the smaller half-dimension. A 1080 x 1920 view gives
        // centre (540, 960), radius 270 and marks 67.5 px long.
        val radius = min(x, y) * 0.5f
        val lineSize = radius * 0.25f
        val isLandscape = this.width > this.height
        val x1: Float
        val y1: Float
        val x2: Float
        val y2: Float
        // Maximum vertical difference of the line ends still shown as level
        val errorThreshold = 10f
        // At angle 0 the line is vertical in landscape and horizontal in portrait. The angle turns
        // it about the centre, and both ends stay radius away.
        if (isLandscape)
        {
            x1 = x - sin(Math.toRadians(this.balance.toDouble())).toFloat() * radius
            x2 = x + sin(Math.toRadians(this.balance.toDouble())).toFloat() * radius
            y1 = y + cos(Math.toRadians(this.balance.toDouble())).toFloat() * radius
            y2 = y - cos(Math.toRadians(this.balance.toDouble())).toFloat() * radius
        }
        else
        {
            x1 = x - cos(Math.toRadians(this.balance.toDouble())).toFloat() * radius
            x2 = x + cos(Math.toRadians(this.balance.toDouble())).toFloat() * radius
            y1 = y - sin(Math.toRadians(this.balance.toDouble())).toFloat() * radius
            y2 = y + sin(Math.toRadians(this.balance.toDouble())).toFloat() * radius
        }
        // Only the gap across the level line counts: vertical in portrait, horizontal in
        // landscape. In portrait with radius 270, 1° gives about 9.4 px (green) and 2° about
        // 18.8 px (white).
        if (abs(if (isLandscape) x1 - x2 else y1 - y2) <= errorThreshold)
            this.paint.color = this.greenColor
        else
            this.paint.color = this.whiteColor

        canvas.drawLine(x1, y1, x2, y2, this.paint)

        // For TOP or BOTTOM the marks sit just past the line's ends at angle 0. For any other
        // orientation they sit at right angles to those ends.
        this.paint.color = this.greenColor
        if (isLandscape)
        {
            if (this.orientation == Orientation.TOP || this.orientation == Orientation.BOTTOM)
            {
                canvas.drawLine(x, y - radius - lineSize, x, y - radius, this.paint)
                canvas.drawLine(x, y + radius + lineSize, x, y + radius, this.paint)
            }
            else
            {
                canvas.drawLine(x - radius - lineSize, y, x - radius, y, this.paint)
                canvas.drawLine(x + radius + lineSize, y, x + radius, y, this.paint)
            }
        }
        else
        {
            if (this.orientation == Orientation.TOP || this.orientation == Orientation.BOTTOM)
            {
                canvas.drawLine(x - radius - lineSize, y, x - radius, y, this.paint)
                canvas.drawLine(x + radius + lineSize, y, x + radius, y, this.paint)
            }
            else
            {
                canvas.drawLine(x, y - radius - lineSize, x, y - radius, this.paint)
                canvas.drawLine(x, y + radius + lineSize, x, y + radius, this.paint)
            }
        }
    }

    /**
     * Example: pitch 5, TOP, balance 3 gives isReverse true and a stored angle of -3. With pitch 0
     * or below, TOP and BOTTOM keep the sign and every other orientation flips it.
     */
    fun updateOrientation(orientation: Orientation, pitch: Float, balance: Float)
    {
        if (abs(pitch - this.lastPitch) > this.pitchThreshold || abs(balance - this.lastBalance) > this.balanceThreshold)
        {
            this.orientation = orientation
            val isReverse = if (pitch > 0)
                orientation == Orientation.TOP || orientation == Orientation.BOTTOM
            else
                orientation != Orientation.TOP && orientation != Orientation.BOTTOM


            val convertedBalance = if (isReverse)
                -balance
            else
                balance

            // This compares against the stored, converted angle, so a sign flip alone can trigger
            // a redraw.
            if (abs(convertedBalance - this.balance) > this.balanceThreshold)
            {
                this.lastPitch = pitch
                this.lastBalance = balance
                this.balance = convertedBalance
                this.invalidate()
            }
        }
    }
}
