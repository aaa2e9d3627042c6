/*
 * Makes each cell square by measuring its height with the width's spec.
 */
package com.gartaro.schoolcam.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A layout as tall as it is wide, for the cells of the queue grid.
 */
class SquareLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for both axes, so a cell 300 px wide is measured 300 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
