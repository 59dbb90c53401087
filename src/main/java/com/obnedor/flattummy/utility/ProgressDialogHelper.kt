/*
 * Wraps a Dialog that holds a progress layout, with its text set to a "please wait" string
 * resource. show and dismiss swallow any exception the dialog throws.
 */
package com.obnedor.flattummy.utility

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.obnedor.flattummy.R

class ProgressDialogHelper(context: Context) {

    private val dialog: Dialog = Dialog(context)

    init {
        dialog.setContentView(R.layout.dialog_progress)
        val txt_prog = dialog.findViewById<TextView>(R.id.txt_prog)
        txt_prog.text = context.resources.getString(R.string.please_wait)
    }

    val isShowing: Boolean
        get() {
            return if (dialog.isShowing) {
                true
            } else {
                false
            }
        }

    fun show(): Boolean {
        try {
            // A touch outside the dialog does not close it, though Back still can because the
            // dialog stays cancelable.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        } catch (e: Exception) {

        }

        // The result is true in every case, including when show threw.
        return true
    }

    fun dismiss() {
        try {
            dialog.dismiss()
        } catch (e: Exception) {

        }

    }
}
