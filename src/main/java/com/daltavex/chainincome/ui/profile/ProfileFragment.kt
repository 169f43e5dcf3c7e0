/*
 * Shows the signed-in user's profile and routes its buttons to account actions and external links.
 * onCreateView inflates the layout through data binding and keeps it in binding. onActivityCreated
 * runs after that: it reads the stored user from MyUtils, fills the name, email, payment and
 * picture views, and wires the click listeners. Changing plan and logging out both end with
 * finishAffinity, while the other buttons open a link or mail through MyUtils and leave this
 * screen in place.
 */
package com.daltavex.chainincome.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.daltavex.chainincome.R
import com.daltavex.chainincome.databinding.FragmentProfileBinding
import com.daltavex.chainincome.startup.RegisterActivity
import com.daltavex.chainincome.utils.MyUtils

class ProfileFragment : Fragment() {

    /**
     * Assigned in onCreateView, so it is only read from onActivityCreated and the listeners it
     * installs, all after inflation.
     */
    private lateinit var binding: FragmentProfileBinding

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val user = MyUtils.getUser(requireContext())
        binding.name.text = user.name
        // A value stored as the literal text "null" shows as empty.
        binding.email.text = if (user.email == "null") "" else user.email
        binding.paymentDetails.text = if (user.payment_mode == "null") "" else user.payment_mode
        MyUtils.loadImageInto(binding.profilePic, user.profilePicUrl)
        binding.changePlan.setOnClickListener {
                // Once RegisterActivity is launched with the "changeProfile" tag, finishAffinity
                // closes this activity and those below it in the task that share its affinity, so
                // Back does not return here.
                MyUtils.goToActivity(requireContext(), RegisterActivity::class.java, "changeProfile")
                requireActivity().finishAffinity()
        }
        binding.logOut.setOnClickListener {
            // The stored user is cleared before the activity stack is closed.
            MyUtils.setUser(requireContext(), null)
            requireActivity().finishAffinity()
        }
        binding.howToUse.setOnClickListener {
            MyUtils.openLink(requireContext(), getString(R.string.how_to_use_url))
        }
        binding.help.setOnClickListener {
            MyUtils.openMail(requireContext())
        }
        binding.TermsAndCondition.setOnClickListener {
            MyUtils.openLink(requireContext(), getString(R.string.terms_and_conditions_url))
        }
        binding.moreApp.setOnClickListener {
            MyUtils.openLink(requireContext(), requireContext().getString(R.string.developer_url))
        }
        binding.privacy.setOnClickListener {
            MyUtils.openLink(requireContext(), getString(R.string.privacy_url))
        }
        binding.aboutUs.setOnClickListener {
            MyUtils.openLink(requireContext(), getString(R.string.about_us_url))
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_profile,container,false)
        return binding.root
    }
}
