/*
 * Exposes the home screen's bottom navigation bar. Construction throws if the layout has no
 * nav_view.
 */
package com.daltavex.chainincome.databinding

import android.view.View
import com.daltavex.chainincome.R
import com.google.android.material.bottomnavigation.BottomNavigationView

class ActivityHomeBinding(root: View) : PlainBinding(root) {
    @JvmField val navView: BottomNavigationView = root.findViewById(R.id.nav_view)!!
}
