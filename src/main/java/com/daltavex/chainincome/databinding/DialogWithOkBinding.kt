/*
 * Exposes a one-button dialog's title, message and OK button. The tests find the OK button by id
 * to close such dialogs.
 */
package com.daltavex.chainincome.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.daltavex.chainincome.R

class DialogWithOkBinding(root: View) : PlainBinding(root) {
    @JvmField val title: TextView = root.findViewById(R.id.title)!!
    @JvmField val mesg: TextView = root.findViewById(R.id.mesg)!!
    @JvmField val okButton: Button = root.findViewById(R.id.ok_button)!!
}
