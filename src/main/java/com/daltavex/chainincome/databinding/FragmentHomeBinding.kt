/*
 * Exposes the Home tab's views: plan name and description, balance, a message line, share and
 * refresh buttons, a progress bar and the native ad container. Every id must exist in the layout,
 * since each lookup ends in !!.
 */
package com.daltavex.chainincome.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.daltavex.chainincome.R

class FragmentHomeBinding(root: View) : PlainBinding(root) {
    @JvmField val plan: TextView = root.findViewById(R.id.plan)!!
    @JvmField val planDis: TextView = root.findViewById(R.id.plan_dis)!!
    @JvmField val balanceDis: TextView = root.findViewById(R.id.balance_dis)!!
    /**
     * The tests expect this message line to be hidden for a new user.
     */
    @JvmField val mesg: TextView = root.findViewById(R.id.mesg)!!
    @JvmField val saleMore: Button = root.findViewById(R.id.sale_more)!!
    @JvmField val refresh: Button = root.findViewById(R.id.refresh)!!
    @JvmField val pBar: ProgressBar = root.findViewById(R.id.p_bar)!!
    @JvmField val adFrame: FrameLayout = root.findViewById(R.id.ad_frame)!!
}
