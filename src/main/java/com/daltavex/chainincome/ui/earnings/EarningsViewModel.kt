/*
 * Holds the current user's earnings list for EarningsFragment. The request is sent once, while the
 * LiveData is built during ViewModel construction, using the uid of the stored user. Retrofit's
 * callback then sets the value on the main thread, and a failure only shows a network toast.
 */
package com.daltavex.chainincome.ui.earnings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.daltavex.chainincome.R
import com.daltavex.chainincome.utils.AlertDialogs
import com.daltavex.chainincome.utils.MyUtils
import com.daltavex.chainincome.utils.models.MasterResponse
import com.daltavex.chainincome.utils.models.TransactionPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EarningsViewModel (application: Application) : AndroidViewModel(application) {

    private val _earnings =
        MutableLiveData<ArrayList<TransactionPojo>>().apply {
            // Without an API interface no request is made and the LiveData keeps no value, so
            // observers are never called.
            if (MyUtils.getApiInterface() != null){
                val call = MyUtils.getApiInterface()?.getEarnings(MyUtils.getUser(getApplication<Application>().applicationContext).uid)
                call?.enqueue(object : Callback<MasterResponse>{
                    override fun onResponse(call: Call<MasterResponse>, response: Response<MasterResponse>) {
                        if (response.body() != null){
                            // A body without earnings sets null, which the fragment shows as the
                            // no-transactions message.
                            value = response.body()?.data?.earnings
                        }
                    }

                    override fun onFailure(call: Call<MasterResponse>, t: Throwable) {
                        AlertDialogs.showToast(getApplication<Application>().applicationContext, getApplication<Application>().applicationContext.getString(R.string.check_your_network))
                    }

                })
            }

        }
    /**
     * Exposes the same mutable object, so callers can also set values.
     */
    val earnings: MutableLiveData<ArrayList<TransactionPojo>> = _earnings
}
