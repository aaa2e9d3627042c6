/*
 * Converts between pixels and density units using the system display density, truncating: at
 * density 2.0, 75.dp is 37.
 */
@file:JvmName("IntUtils")
@file:JvmMultifileClass

package com.gartaro.schoolcam.utils

import android.content.res.Resources

val Int.dp
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Int.px
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
