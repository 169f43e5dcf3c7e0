/*
 * Declares the backend calls as a Retrofit interface: each method POSTs to one relative path from
 * the companion constants and sends every argument as a URL query parameter, so the request body
 * stays empty. Each returns an unexecuted Call<MasterResponse> that the caller must execute or
 * enqueue, and every response is parsed into the same MasterResponse type whatever the endpoint.
 */
package com.daltavex.chainincome.utils.network

import com.daltavex.chainincome.utils.models.MasterResponse
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface APIs {


    /**
     * The annotation reads the companion constant getUser, not this method of the same name.
     */
    @POST(getUser)
    fun getUser(@Query("uid") uid:String):Call<MasterResponse>

    /**
     * Twenty String query parameters in fixed order; since all share one type, swapped arguments
     * still compile, and empty strings are still sent as empty values.
     */
    @POST(register)
    fun registerUser(@Query("uid") uid: String,
                     @Query("name") name: String,
                     @Query("email") email: String,
                     @Query("profilePicUrl") profilePicUrl: String,
                     @Query("active") active: String,
                     @Query("plan") plan: String,
                     @Query("token") token: String,
                     @Query("referredBy") referredBy: String,
                     @Query("payment_mode") payment_mode: String,
                     @Query("installInfo") installInfo : String,
                     @Query("sku") sku: String,
                     @Query("orderId") orderId: String,
                     @Query("accountIdentifiers") accountIdentifiers: String,
                     @Query("signature") signature: String,
                     @Query("purchaseToken") purchaseToken: String,
                     @Query("developerPayload") developerPayload: String,
                     @Query("purchaseState") purchaseState: String,
                     @Query("isAcknowledged") isAcknowledged: String,
                     @Query("purchaseTime") purchaseTime: String,
                     @Query("branchUrl") branchUrl : String,
    ):Call<MasterResponse>

    /**
     * The Int balance is written into the query as its decimal text, e.g. 250 becomes balance=250.
     */
    @POST(updateApi)
    fun updateUser(@Query("uid") uid: String,
                   @Query("name") name: String,
                   @Query("email") email: String,
                   @Query("profilePicUrl") profilePicUrl: String,
                   @Query("plan") plan: String,
                   @Query("token") token: String,
                   @Query("balance") balance: Int,
                   @Query("payment_mode") payment_mode: String,
                   @Query("installInfo") installInfo : String,
                   @Query("branchUrl") branchUrl : String,
    ):Call<MasterResponse>

    /**
     * Takes the same twenty parameters as registerUser in the same order but posts to
     * logTransaction.php instead of registerUser.php.
     */
    @POST(logTransaction)
    fun logTransactionOnly(@Query("uid") uid: String,
                   @Query("name") name: String,
                   @Query("email") email: String,
                   @Query("profilePicUrl") profilePicUrl: String,
                   @Query("active") active: String,
                   @Query("plan") plan: String,
                   @Query("token") token: String,
                   @Query("referredBy") referredBy: String,
                   @Query("payment_mode") payment_mode: String,
                   @Query("installInfo") installInfo : String,
                   @Query("sku") sku: String,
                   @Query("orderId") orderId: String,
                   @Query("accountIdentifiers") accountIdentifiers: String,
                   @Query("signature") signature: String,
                   @Query("purchaseToken") purchaseToken: String,
                   @Query("developerPayload") developerPayload: String,
                   @Query("purchaseState") purchaseState: String,
                   @Query("isAcknowledged") isAcknowledged: String,
                   @Query("purchaseTime") purchaseTime: String,
                   @Query("branchUrl") branchUrl : String,

    ):Call<MasterResponse>

    /**
     * Sends only identity fields and an Int amount; no purchase or token data goes with a
     * withdrawal.
     */
    @POST(withdrawApi)
    fun withdrawAmount(@Query("uid") uid:String,
                        @Query("amount") amount : Int,
                        @Query("email") email : String,
                       @Query("name") name : String
    ):Call<MasterResponse>

    /**
     * Like getUser, needs only the uid, but posts to getEarnings.php.
     */
    @POST(earningsApi)
    fun getEarnings(@Query("uid") uid:String):Call<MasterResponse>




        /**
         * Paths are const so annotations can use them; with no leading slash, Retrofit appends
         * them to the base URL's path rather than replacing it.
         */
        companion object {
        const val getUser = "getUser.php"
        const val register = "registerUser.php"
        const val updateApi = "updateUser.php"
        const val logTransaction = "logTransaction.php"
        const val withdrawApi = "withdrawMoney.php"
        const val earningsApi = "getEarnings.php"
    }
}
