/*
 * Turns a layout id into the matching hand-written binding for DataBindingUtil, so its
 * setContentView and inflate calls return a typed binding over a view that is already inflated.
 * Only the single-root overload maps anything. The multi-root, tag and BR-id lookups return null,
 * 0 and null, so a layout reached through those paths gets no binding.
 */
package androidx.databinding

import android.view.View
import com.daltavex.chainincome.R
import com.daltavex.chainincome.databinding.ActivityHomeBinding
import com.daltavex.chainincome.databinding.ActivityRegisterBinding
import com.daltavex.chainincome.databinding.ActivitySplashBinding
import com.daltavex.chainincome.databinding.DialogProgressBinding
import com.daltavex.chainincome.databinding.DialogWithOkBinding
import com.daltavex.chainincome.databinding.DialogWithOkCancelBinding
import com.daltavex.chainincome.databinding.FragmentEarningsBinding
import com.daltavex.chainincome.databinding.FragmentHomeBinding
import com.daltavex.chainincome.databinding.FragmentProfileBinding
import com.daltavex.chainincome.databinding.ItemEarningsBinding
import com.daltavex.chainincome.databinding.ItemWithCheckBoxBinding

/**
 * DataBindingUtil creates this class by name; it maps each bound layout to its hand-written
 * binding.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Each branch wraps the given view. The binding constructors look up their child views with
     * findViewById and !!, so a layout missing one of those ids throws here rather than returning
     * null. Any id not listed returns null.
     */
    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.activity_splash -> ActivitySplashBinding(view)
            R.layout.activity_home -> ActivityHomeBinding(view)
            R.layout.activity_register -> ActivityRegisterBinding(view)
            R.layout.fragment_home -> FragmentHomeBinding(view)
            R.layout.fragment_earnings -> FragmentEarningsBinding(view)
            R.layout.fragment_profile -> FragmentProfileBinding(view)
            R.layout.dialog_progress -> DialogProgressBinding(view)
            R.layout.dialog_with_ok -> DialogWithOkBinding(view)
            R.layout.dialog_with_ok_cancel -> DialogWithOkCancelBinding(view)
            R.layout.item_with_check_box -> ItemWithCheckBoxBinding(view)
            R.layout.item_earnings -> ItemEarningsBinding(view)
            else -> null
        }

    /**
     * Multi-root layouts always get null.
     */
    override fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    /**
     * Every tag resolves to 0, so no layout is found from a view tag.
     */
    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(localId: Int): String? = null
}
