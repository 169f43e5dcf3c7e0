/*
 * Hosts the three tabs. The bottom bar's selection listener builds a new fragment for the chosen
 * item and swaps it into the host container, replacing the tab that was there.
 */
package com.daltavex.chainincome

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.daltavex.chainincome.databinding.ActivityHomeBinding
import com.daltavex.chainincome.ui.earnings.EarningsFragment
import com.daltavex.chainincome.ui.home.HomeFragment
import com.daltavex.chainincome.ui.profile.ProfileFragment

/**
 * The main screen: a bottom bar with the Home, Earnings and Profile tabs, each showing its
 * fragment.
 */
class HomeActivity : AppCompatActivity() {
    lateinit var binding: ActivityHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        binding.navView.setOnItemSelectedListener { item ->
            showTab(
                when (item.itemId) {
                    // Any item id other than earnings or profile falls back to Home.
                    R.id.navigation_earnings -> EarningsFragment()
                    R.id.navigation_profile -> ProfileFragment()
                    else -> HomeFragment()
                }
            )
            // Returning true marks the item as selected in the bar.
            true
        }
        // On recreation the fragment manager restores the previous tab, so Home is added only on
        // first launch. Adding it again would replace the restored tab.
        if (savedInstanceState == null) {
            showTab(HomeFragment())
        }
    }

    private fun showTab(fragment: Fragment) {
        // replace removes the current fragment, so a tab that is left and reopened starts over
        // with a new instance.
        supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, fragment).commit()
    }
}
