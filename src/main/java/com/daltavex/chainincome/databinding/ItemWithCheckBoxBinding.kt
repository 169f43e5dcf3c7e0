/*
 * Binds one selectable plan row: price, title, description and a checkbox.
 */
package com.daltavex.chainincome.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.daltavex.chainincome.R

class ItemWithCheckBoxBinding(root: View) : PlainBinding(root) {
    @JvmField val price: TextView = root.findViewById(R.id.price)!!
    @JvmField val title: TextView = root.findViewById(R.id.title)!!
    @JvmField val dis: TextView = root.findViewById(R.id.dis)!!
    @JvmField val cb: CheckBox = root.findViewById(R.id.cb)!!

    /**
     * Inflating through DataBindingUtil routes the new view through DataBinderMapperImpl, which
     * returns this class for item_with_check_box. attachToParent is passed through unchanged.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemWithCheckBoxBinding =
            DataBindingUtil.inflate(inflater, R.layout.item_with_check_box, parent, attachToParent)
    }
}
