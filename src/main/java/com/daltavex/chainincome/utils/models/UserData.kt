/*
 * Holds a user's profile, plan, token, referral and balance fields as one read-only record, with
 * no nullable field.
 */
package com.daltavex.chainincome.utils.models

data class UserData(
        val id : String,
        val uid : String,
        val name : String,
        val email : String,
        val profilePicUrl : String,
        val active : Boolean,
        val plan : String,
        val token : String,
        val referred_by : String,
        val install_info : String,
        val mesg : String,
        val balance : Int,
        val payment_mode : String,
        val branchUrl : String,
        val created_on : String,
        val updated_on : String
)
