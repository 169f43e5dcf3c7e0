/*
 * Holds typed references to every view of the registration form. These are the name, email and
 * referral fields, the payment-method radio buttons with their PayPal, UPI and bank inputs, the
 * plan list, the register button and two ad containers. Each field is looked up once at
 * construction with !!, so the layout must contain all these ids or construction throws a
 * NullPointerException.
 */
package com.daltavex.chainincome.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daltavex.chainincome.R

class ActivityRegisterBinding(root: View) : PlainBinding(root) {
    @JvmField val needHelp: TextView = root.findViewById(R.id.need_help)!!
    /**
     * The tests find the banner AdView as forAd's first child and the native ad inside adFrame.
     */
    @JvmField val forAd: FrameLayout = root.findViewById(R.id.for_ad)!!
    @JvmField val adFrame: FrameLayout = root.findViewById(R.id.ad_frame)!!
    @JvmField val refer: EditText = root.findViewById(R.id.refer)!!
    /**
     * Container of the referral field. The change-plan test expects it hidden.
     */
    @JvmField val referLay: LinearLayout = root.findViewById(R.id.refer_lay)!!
    @JvmField val title: TextView = root.findViewById(R.id.title)!!
    /**
     * The tests expect cbUpi and cbBank to be visible only in an Indian locale, each showing only
     * its own inputs.
     */
    @JvmField val radioGroup: RadioGroup = root.findViewById(R.id.radio_group)!!
    @JvmField val cbPaypal: RadioButton = root.findViewById(R.id.cb_paypal)!!
    @JvmField val cbUpi: RadioButton = root.findViewById(R.id.cb_upi)!!
    @JvmField val cbBank: RadioButton = root.findViewById(R.id.cb_bank)!!
    @JvmField val radioGroupLay: LinearLayout = root.findViewById(R.id.radio_group_lay)!!
    @JvmField val edtUserName: EditText = root.findViewById(R.id.edt_user_name)!!
    @JvmField val email: EditText = root.findViewById(R.id.email)!!
    @JvmField val profilePic: ImageView = root.findViewById(R.id.profile_pic)!!
    @JvmField val paypalIn: EditText = root.findViewById(R.id.paypal_in)!!
    @JvmField val upiIn: EditText = root.findViewById(R.id.upi_in)!!
    @JvmField val bankLay: LinearLayout = root.findViewById(R.id.bank_lay)!!
    @JvmField val bankAccountHolderName: EditText = root.findViewById(R.id.bank_account_holder_name)!!
    @JvmField val bankIfsc: EditText = root.findViewById(R.id.bank_ifsc)!!
    @JvmField val bankAccNo: EditText = root.findViewById(R.id.bank_acc_no)!!
    /**
     * Plan list. The tests read it through a PurchaseCheckboxAdapter.
     */
    @JvmField val membershipRv: RecyclerView = root.findViewById(R.id.membership_rv)!!
    @JvmField val btnRegister: Button = root.findViewById(R.id.btn_register)!!
}
