/*
 * Binds the splash layout and exposes no child views, only the root.
 */
package com.daltavex.chainincome.databinding

import android.view.View

class ActivitySplashBinding(root: View) : PlainBinding(root)
