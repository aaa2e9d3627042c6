/*
 * A dialog that shows one progress message and cannot be cancelled; show creates it, sets the text
 * and displays it in one call.
 */
package com.gartaro.schoolcam.views

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.gartaro.schoolcam.R

class ProgressDialog(context: Context) : Dialog(context)
{
    companion object
    {
        fun show(context: Context, message: CharSequence) : ProgressDialog
        {
            return ProgressDialog(context).also {
                it.setMessage(message)
                it.show()
            }
        }
    }

    /**
     * This initializer sets the content and window size before keeping the text view, so
     * setMessage works right after construction. A 1080 px wide screen gives a 972 px wide dialog.
     */
    private var textView =
        LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null).also {
            setContentView(it)
            setCancelable(false)
            window?.setLayout((context.resources.displayMetrics.widthPixels * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }.findViewById<TextView>(R.id.progress_text)

    fun setMessage(message: CharSequence)
    {
        this.textView.text = message
    }
}
