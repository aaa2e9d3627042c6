/*
 * Opens the soft keyboard for an EditText when a lifecycle resumes and closes it when it pauses,
 * holding the field only weakly so the observer never keeps the view alive.
 */
package com.gartaro.schoolcam.utils

import android.content.res.Configuration
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import java.lang.ref.WeakReference

class EditTextKeyboardLifecycleObserver(
    private val editText: WeakReference<EditText>
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun openKeyboard() {
        editText.get()?.let { editText ->
            if (editText.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Landscape skips the keyboard entirely; in portrait the request runs 100 ms later
                // through the view's message queue.
                editText.postDelayed({ editText.showKeyboard() }, 100)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun closeKeyboard() {
        editText.get()?.let { editText ->
            editText.hideKeyboard()
        }
    }
}

fun View.showKeyboard() {
    // Focus is requested first so the input method has this view as its target.
    requestFocus()
    context.getSystemService(InputMethodManager::class.java).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    context.getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(windowToken, 0)
}
