/*
 * Shows the stored user's balance, offers a withdraw button and lists transactions supplied by
 * EarningsViewModel. getLocalUser runs once the activity is created and again after each
 * withdrawal response, so every binding, including the balance text, is refreshed from the stored
 * user. The progress bar is shown while earnings load and while a withdrawal runs.
 */
package com.daltavex.chainincome.ui.earnings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.daltavex.chainincome.R
import com.daltavex.chainincome.adapters.TransactionAdapter
import com.daltavex.chainincome.databinding.FragmentEarningsBinding
import com.daltavex.chainincome.utils.AlertDialogs
import com.daltavex.chainincome.utils.MyUtils
import com.daltavex.chainincome.utils.RetrofitSuccessListener
import com.daltavex.chainincome.utils.models.MasterResponse
import com.daltavex.chainincome.utils.models.TransactionPojo
import retrofit2.Response

class EarningsFragment : Fragment() {
    private lateinit var binding: FragmentEarningsBinding
    private lateinit var earningsViewModel: EarningsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_earnings, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getLocalUser()

    }

    fun getLocalUser(){
        binding.balanceDis.text = getString(R.string.your_earnings_0_chain, MyUtils.getUser(requireContext()).balance.toString())
        // A balance of 0 disables withdrawing; any other value, for example 5, enables it.
        binding.withdraw.isEnabled = MyUtils.getUser(requireContext()).balance != 0

        binding.withdraw.setOnClickListener {view->
            AlertDialogs.dialogWithOkCancel(requireContext(), getString(R.string.are_you_sure), getString(
                    R.string.withdraw_mesg), getString(R.string.withdraw)){
                // Disabled before the request so a second tap cannot start another withdrawal
                // while the first runs; getLocalUser enables it again only if the stored balance
                // is nonzero.
                binding.withdraw.isEnabled = false
                binding.pBar.visibility = View.VISIBLE
                MyUtils.withdrawMoney(requireContext(), object : RetrofitSuccessListener {
                    override fun onAdded(response: Response<MasterResponse>) {
                       // The withdrawal is already stored; nothing to redraw once the user has
                       // left this screen.
                       if (this@EarningsFragment.view == null) return
                       getLocalUser()
                        // getLocalUser shows the progress bar near its end, so it is hidden here,
                        // after that call.
                        binding.pBar.visibility = View.GONE
                    }

                })
            }
        }


        // The provider is scoped to this fragment, so repeated calls return the same
        // EarningsViewModel and its earnings request is not sent again.
        earningsViewModel = ViewModelProvider(this).get(EarningsViewModel::class.java)
        binding.pBar.visibility = View.VISIBLE
        // Bound to the view's lifecycle, so updates stop when the view is destroyed; the bar is
        // hidden when the first list arrives.
        earningsViewModel.earnings.observe(viewLifecycleOwner, Observer {
            binding.pBar.visibility = View.GONE
            setDataInList(it)
        })
    }

    private fun setDataInList(arrayList: ArrayList<TransactionPojo>?) {
        // A null or empty list leaves the RecyclerView without an adapter and replaces the title
        // with the no-transactions text.
        if (arrayList != null && arrayList.isNotEmpty()) {
            binding.transRv.layoutManager = LinearLayoutManager(requireContext())
            binding.transRv.adapter = TransactionAdapter(requireContext(), arrayList)

        } else {
            binding.titleTrans.text = requireContext().getString(R.string.no_trans)
        }

    }
}
