package com.daltavex.chainincome.utils

import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.daltavex.chainincome.R
import com.daltavex.chainincome.utils.models.MasterResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands every backend response to its listener. A failed call reaches the listener as an
 * unsuccessful response, so callers take their error branch, and shows the network toast where a
 * context is given.
 */
open class ResponseCallback(private val listener: RetrofitSuccessListener, private val context: Context? = null) :
    Callback<MasterResponse> {

    override fun onResponse(call: Call<MasterResponse>, response: Response<MasterResponse>) {
        listener.onAdded(response)
    }

    override fun onFailure(call: Call<MasterResponse>, t: Throwable) {
        // Only callbacks given a context show this toast; register, log, update and withdraw-less
        // callers stay silent.
        context?.let { AlertDialogs.showToast(it, it.getString(R.string.check_your_network)) }
        // Status 503 with the throwable's text as body makes isSuccessful false and body() null.
        // The listener's error branch therefore handles network failures too.
        listener.onAdded(Response.error(503, ResponseBody.create(null, t.toString())))
    }
}

/**
 * GetUserCallback and WithdrawMoneyCallback are the only ones holding a context, so only they
 * toast on failure.
 */
class GetUserCallback(listener: RetrofitSuccessListener, context: Context) : ResponseCallback(listener, context)

class RegisterUserCallback(listener: RetrofitSuccessListener) : ResponseCallback(listener)

class LogTransCallback(listener: RetrofitSuccessListener) : ResponseCallback(listener)

class UpdateUserCallback(listener: RetrofitSuccessListener) : ResponseCallback(listener)

/**
 * Stores the user the withdrawal returns before the listener redraws from the stored user.
 */
class WithdrawMoneyCallback(private val context: Context, listener: RetrofitSuccessListener) :
    ResponseCallback(listener, context) {

    override fun onResponse(call: Call<MasterResponse>, response: Response<MasterResponse>) {
        // A body with success false, or with no user data, leaves the stored user unchanged.
        if (response.body()?.success == true) {
            response.body()?.data?.userData?.let { MyUtils.setUser(context, it) }
        }
        super.onResponse(call, response)
    }
}

/**
 * Acknowledgement results are only logged; the listener is shared as a single object.
 */
object AcknowledgePurchaseCallback : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        MyUtils.logE("AcknowledgePurchase", billingResult)
    }
}
