/*
 * A plain AppCompatTextView subclass; @JvmOverloads supplies the two constructors that layout
 * inflation and code use.
 */
package com.gartaro.schoolcam.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AvenirBoldTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
