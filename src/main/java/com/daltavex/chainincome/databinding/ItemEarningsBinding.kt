/*
 * Binds one transaction row with its amount, name, date and status text.
 */
package com.daltavex.chainincome.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.daltavex.chainincome.R

class ItemEarningsBinding(root: View) : PlainBinding(root) {
    @JvmField val amount: TextView = root.findViewById(R.id.amount)!!
    @JvmField val name: TextView = root.findViewById(R.id.name)!!
    @JvmField val date: TextView = root.findViewById(R.id.date)!!
    @JvmField val status: TextView = root.findViewById(R.id.status)!!

    /**
     * inflate goes through DataBindingUtil, which asks DataBinderMapperImpl for the item_earnings
     * binding and returns it as this type. attachToParent is passed through unchanged.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemEarningsBinding =
            DataBindingUtil.inflate(inflater, R.layout.item_earnings, parent, attachToParent)
    }
}
