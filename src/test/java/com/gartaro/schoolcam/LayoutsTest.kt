/*
 * Inflates every generated view binding through its static inflate(LayoutInflater, ViewGroup,
 * Boolean) method under the app theme, so a layout that cannot inflate throws and fails the test.
 * The closing count check expects exactly 46 bindings.
 */
package com.gartaro.schoolcam

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // The folder is read relative to the working directory; names with '$' are nested classes
        // and are skipped.
        val bindings = File("target/classes/com/gartaro/schoolcam/databinding").list()!!.filter { !it.contains('$') }
        for (name in bindings) {
            val binding = Class.forName("com.gartaro.schoolcam.databinding." + name.removeSuffix(".class"))
                .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, LayoutInflater.from(context), FrameLayout(context), false) as ViewBinding
            // Reading the root confirms that the binding holds an inflated view.
            binding.root
        }
        assertEquals(46, bindings.size)
    }
}
