/*
 * Persists app state in a private SharedPreferences file named "data", holding strings, booleans
 * and objects stored as JSON and read back with Gson. getInstance must run before the plain save
 * and get methods, because they dereference the preferences with !! and throw while it is unset.
 * The context-taking helpers call getInstance themselves, so they are usable first. Writes go
 * through commit, which writes synchronously.
 */
package com.daltavex.chainincome.utils

import android.content.Context
import android.content.SharedPreferences
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltavex.chainincome.utils.models.VersionData

object DataManager {

    private var sharedPreferences: SharedPreferences? = null
    private var instance: DataManager? = null

    /**
     * Only the first call reads preferences from its context, and later contexts are ignored. The
     * returned value is this object itself.
     */
    fun getInstance(context: Context): DataManager? {
        if (instance == null) {
            instance = DataManager
            this.sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        }
        return instance
    }

    fun saveString(key: String?, value: String) {
        val editor = sharedPreferences!!.edit()
        editor.putString(key, value)
        editor.commit()
    }

    fun saveClass(key: String?, value: String?) {
        val editor = sharedPreferences!!.edit()
        editor.putString(key, value)
        editor.commit()
    }

    /**
     * A null value throws at value!! before anything is written.
     */
    fun saveBoolean(key: String?, value: Boolean?) {
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(key, value!!)
        editor.commit()
    }

    fun getBoolean(key: String?, defVal: Boolean?): Boolean {
        return sharedPreferences!!.getBoolean(key, defVal!!)
    }

    /**
     * A missing key yields "" rather than null.
     */
    fun getString(key: String?): String? {
        return sharedPreferences!!.getString(key, "")
    }

    /**
     * Returns defVal when the key is absent.
     */
    fun getString(key: String?, defVal: String): String {
        return sharedPreferences!!.getString(key, defVal).toString()
    }

    /**
     * Removes the key, queuing it with apply and then also writing it synchronously with commit on
     * the same editor.
     */
    fun removeData(key: String?) {
        val editor = sharedPreferences!!.edit()
        editor.remove(key)
        editor.apply()
        editor.commit()
    }

    /**
     * The count is kept as a decimal string, so a stored "4" is read as 4 and saved back as "5". A
     * non-numeric value under "countOpen" makes toInt throw.
     */
    fun increaseCount() {
        saveString("countOpen", (getString("countOpen", "0").toInt() + 1).toString())
    }

    fun getCount(): Int {
        return getString("countOpen", "0").toInt()
    }

    fun setToken(token: String) {
        saveString("token", token)
    }

    fun getToken(): String {
        return getString("token", "")
    }

    /**
     * Comparing with true turns a null from getInstance into false, and a missing "sub" key also
     * gives false.
     */
    fun isUserSub(context: Context): Boolean {
        return getInstance(context)?.getBoolean("sub", false) == true
    }

    fun setUserSub(context: Context, state: Boolean) {
        getInstance(context)?.saveBoolean("sub", state)
    }

    /**
     * The purchase is stored as JSON under "purchase" and parsed back by getPurchase.
     */
    fun addPurchase(context: Context, purchase: Purchase?) {
        getInstance(context)?.saveString("purchase", MyUtils.toJson(purchase))
    }

    fun getPurchase(context: Context): Purchase? {
        return if (getInstance(context)?.getString("purchase") != null)
            Gson().fromJson(
                getInstance(context)?.getString("purchase"),
                Purchase::class.java) else
            null
    }

    fun saveVersionData(context: Context, versionData: VersionData) {
        getInstance(context)?.saveString("versionData", MyUtils.toJson(versionData))
    }

    fun getVersionData(context: Context): VersionData? {
        return if (getInstance(context)?.getString("versionData") != null)
            Gson().fromJson(
                getInstance(context)?.getString("versionData"),
                VersionData::class.java) else
            null
    }

    /**
     * getString's "" default makes a missing key return "".
     */
    fun getLocalRefer(context: Context): String {
        return if (getInstance(context)?.getString("referLocal") == null)
            ""
        else
            getInstance(context)?.getString("referLocal").toString()
    }

    fun setLocalRefer(context: Context, string: String){
        getInstance(context)?.saveString("referLocal", string)
    }

    fun getPaymentMode(context: Context): String {
        return if (getInstance(context)?.getString("getPaymentMode") == null)
            ""
        else
            getInstance(context)?.getString("getPaymentMode").toString()
    }

    fun setPaymentMode(context: Context, string: String){
        getInstance(context)?.saveString("getPaymentMode", string)
    }

    fun saveItemListLocal(context: Context, listOfSKU: List<SkuDetails>){
        getInstance(context)?.saveString("skuDetails", MyUtils.toJson(listOfSKU))
    }

    /**
     * The TypeToken passes the generic List<SkuDetails> type to Gson so that each element is built
     * as SkuDetails.
     */
    fun getItemListLocal(context: Context): List<SkuDetails>? {
        return getInstance(context)?.getString("skuDetails")?.let {
            Gson().fromJson(it, object : TypeToken<List<SkuDetails>>() {}.type)
        }
    }
}
