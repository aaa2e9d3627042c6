/*
 * Draws wrapped text onto a Canvas at a given point, building a StaticLayout from the text and
 * settings and keeping it in a small LRU cache keyed by a string of those settings.
 */
package com.gartaro.schoolcam.utils

import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.LruCache

fun Canvas.drawMultilineText(
    text: CharSequence,
    textPaint: TextPaint,
    width: Int,
    x: Float,
    y: Float,
    start: Int = 0,
    end: Int = text.length,
    alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
    spacingMult: Float = 1f,
    spacingAdd: Float = 0f,
    includePad: Boolean = false,
    ellipsizedWidth: Int = width,
    ellipsize: TextUtils.TruncateAt? = null
) {
    // The key joins the text, range, paint align, size and colour and every layout argument; for
    // example text Hi with defaults starts Hi-0-2-.
    val hash = "$text-$start-$end-${textPaint.textAlign}-${textPaint.textSize}-${textPaint.color}" +
            "-$width-$alignment-$spacingMult-$spacingAdd-$includePad-$ellipsizedWidth-$ellipsize"
    val layout: StaticLayout = StaticLayoutCache[hash]
        ?: StaticLayout.Builder.obtain(text, start, end, textPaint, width)
            .setAlignment(alignment)
            .setLineSpacing(spacingAdd, spacingMult)
            .setIncludePad(includePad)
            .setEllipsizedWidth(ellipsizedWidth)
            .setEllipsize(ellipsize)
            .build()
            .also { StaticLayoutCache[hash] = it }
    layout.draw(this, x, y)
}

private fun StaticLayout.draw(canvas: Canvas, x: Float, y: Float) {
    val state = canvas.save()
    canvas.translate(x, y)
    try {
        // Inside this extension the call resolves to StaticLayout's own draw(Canvas) member, and
        // the finally block restores the canvas even if drawing throws.
        this.draw(canvas)
    } finally {
        canvas.restoreToCount(state)
    }
}

/**
 * Layouts built by drawMultilineText, kept by their key so that redrawing the same text reuses them.
 */
object StaticLayoutCache {
    /**
     * Holds at most 32 layouts; adding more evicts the least recently used.
     */
    private val cache = LruCache<String, StaticLayout>(32)

    operator fun get(key: String): StaticLayout? = cache.get(key)

    operator fun set(key: String, layout: StaticLayout) {
        cache.put(key, layout)
    }
}
