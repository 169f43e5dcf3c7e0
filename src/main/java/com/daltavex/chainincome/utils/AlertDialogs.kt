/*
 * Builds the app's modal dialogs and toasts from data-bound layouts. Every dialog gets the
 * ThemeDialog window animation and is made non-cancelable, so Back presses and outside taps do
 * nothing. Only its own buttons, or the caller, can dismiss it. The two message dialogs show
 * themselves, but the progress dialog is returned unshown.
 */
package com.daltavex.chainincome.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.daltavex.chainincome.R
import com.daltavex.chainincome.databinding.DialogProgressBinding
import com.daltavex.chainincome.databinding.DialogWithOkBinding
import com.daltavex.chainincome.databinding.DialogWithOkCancelBinding

object AlertDialogs {

    /**
     * The caller must call show() and later dismiss(). Because the dialog is non-cancelable, a
     * missing dismiss leaves it on screen.
     */
    fun progressDialog(context : Context): Dialog{
        val dialog = Dialog(context)
        dialog.window?.attributes?.windowAnimations = R.style.ThemeDialog
        val dialogViewBinding = DataBindingUtil.inflate<DialogProgressBinding>(LayoutInflater.from(context),R.layout.dialog_progress,null,false)
        dialog.setCancelable(false)
        dialog.setContentView(dialogViewBinding.root)
        return dialog
    }

    /**
     * When finish is true, OK closes the passed activity right after dismissing the dialog. mesg
     * may be null, which leaves the message view empty.
     */
    fun dialogWithOk(activity: Activity, title: String, mesg: String?, finish: Boolean){
        val dialog = Dialog(activity)
        dialog.window?.attributes?.windowAnimations = R.style.ThemeDialog
        val dialogViewBinding = DataBindingUtil.inflate<DialogWithOkBinding>(LayoutInflater.from(activity),R.layout.dialog_with_ok,null,false)
        dialog.setCancelable(false)
        dialog.setContentView(dialogViewBinding.root)
        dialogViewBinding.title.text= title
        dialogViewBinding.mesg.text = mesg
        dialogViewBinding.okButton.setOnClickListener {
            dialog.dismiss()
            if(finish)
                activity.finish()
        }
        dialog.show()
    }

    fun showToast(context: Context, string: String) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
    }

    fun dialogWithOkCancel(context: Context, title: String, mesg: String, okButtonText:String, listener: View.OnClickListener){
        val dialog = Dialog(context)
        dialog.window?.attributes?.windowAnimations = R.style.ThemeDialog
        val dialogViewBinding = DataBindingUtil.inflate<DialogWithOkCancelBinding>(LayoutInflater.from(context),R.layout.dialog_with_ok_cancel,null,false)
        dialog.setCancelable(false)
        dialog.setContentView(dialogViewBinding.root)
        dialogViewBinding.title.text= title
        dialogViewBinding.mesg.text = mesg
        dialogViewBinding.okButton.text = okButtonText

        dialogViewBinding.cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        // The listener runs before dismiss and receives the OK button as its view. Cancel only
        // dismisses and never calls the listener.
        dialogViewBinding.okButton.setOnClickListener {
            listener.onClick(it)
            dialog.dismiss()
        }


        dialog.show()
    }
}
