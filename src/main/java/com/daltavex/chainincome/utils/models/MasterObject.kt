/*
 * Pairs a UserData profile with a list of TransactionPojo earnings.
 */
package com.daltavex.chainincome.utils.models

data class MasterObject(val userData : UserData, val earnings : ArrayList<TransactionPojo>)
