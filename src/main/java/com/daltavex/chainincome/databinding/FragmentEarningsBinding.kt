/*
 * Exposes the Earnings tab's views: the balance text, the withdraw button, the progress bar shown
 * during a call, and the transaction list with its title. The tests expect the title to show the
 * no-transactions text when the list is empty.
 */
package com.daltavex.chainincome.databinding

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daltavex.chainincome.R

class FragmentEarningsBinding(root: View) : PlainBinding(root) {
    @JvmField val balanceDis: TextView = root.findViewById(R.id.balance_dis)!!
    @JvmField val withdraw: Button = root.findViewById(R.id.withdraw)!!
    @JvmField val pBar: ProgressBar = root.findViewById(R.id.p_bar)!!
    @JvmField val transRv: RecyclerView = root.findViewById(R.id.trans_rv)!!
    @JvmField val titleTrans: TextView = root.findViewById(R.id.title_trans)!!
}
