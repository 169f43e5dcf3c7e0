/*
 * Callback for a Retrofit MasterResponse, whose onAdded does nothing unless overridden.
 */
package com.daltavex.chainincome.utils

import com.daltavex.chainincome.utils.models.MasterResponse
import retrofit2.Response

interface RetrofitSuccessListener {
    fun onAdded(response: Response<MasterResponse>) {

    }
}
