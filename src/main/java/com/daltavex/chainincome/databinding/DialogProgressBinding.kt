/*
 * Binds the progress dialog layout and exposes no child views, only the root.
 */
package com.daltavex.chainincome.databinding

import android.view.View

class DialogProgressBinding(root: View) : PlainBinding(root)
