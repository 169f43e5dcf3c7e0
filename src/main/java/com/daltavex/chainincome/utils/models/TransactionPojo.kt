/*
 * Holds one transaction record as read-only fields, where name is the only nullable one.
 */
package com.daltavex.chainincome.utils.models

data class TransactionPojo(
        val id : String,
        val uid : String,
        val refer_id : String,
        val status : Int,
        val amount : Int,
        val createdOn : String,
        val name : String?
)
