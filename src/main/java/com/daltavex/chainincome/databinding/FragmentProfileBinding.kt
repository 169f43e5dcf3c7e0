/*
 * Exposes the Profile tab's user details and its buttons. The buttons are change plan, log out,
 * help, and links for how-to, terms, more apps, privacy and about us. Each view is found once at
 * construction and must exist in the layout.
 */
package com.daltavex.chainincome.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.daltavex.chainincome.R

class FragmentProfileBinding(root: View) : PlainBinding(root) {
    @JvmField val name: TextView = root.findViewById(R.id.name)!!
    @JvmField val email: TextView = root.findViewById(R.id.email)!!
    @JvmField val paymentDetails: TextView = root.findViewById(R.id.payment_details)!!
    @JvmField val profilePic: ImageView = root.findViewById(R.id.profile_pic)!!
    @JvmField val changePlan: Button = root.findViewById(R.id.change_plan)!!
    @JvmField val logOut: Button = root.findViewById(R.id.log_out)!!
    @JvmField val howToUse: Button = root.findViewById(R.id.how_to_use)!!
    @JvmField val help: Button = root.findViewById(R.id.help)!!
    /**
     * The field keeps the capitalised form of its view id.
     */
    @JvmField val TermsAndCondition: Button = root.findViewById(R.id.TermsAndCondition)!!
    @JvmField val moreApp: Button = root.findViewById(R.id.more_app)!!
    @JvmField val privacy: Button = root.findViewById(R.id.privacy)!!
    @JvmField val aboutUs: Button = root.findViewById(R.id.about_us)!!
}
