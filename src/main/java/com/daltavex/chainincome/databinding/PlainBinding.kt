package com.daltavex.chainincome.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * Base of the hand-written bindings: the layouts bind no variables, so there is nothing to execute
 * or observe.
 */
abstract class PlainBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    /**
     * The binding is built with zero local fields and holds no variables, so every hook is a
     * no-op. setVariable answers false for any id.
     */
    override fun executeBindings() {}
    override fun hasPendingBindings(): Boolean = false
    override fun invalidateAll() {}
    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean = false
    override fun setVariable(variableId: Int, value: Any?): Boolean = false
}
