/*
 * A plain AppCompatButton subclass; @JvmOverloads supplies the two constructors that layout
 * inflation and code use.
 */
package com.gartaro.schoolcam.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class AvenirButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs)
