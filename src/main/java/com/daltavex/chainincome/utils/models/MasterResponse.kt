/*
 * Wraps a MasterObject payload with message text, error text and a success flag.
 */
package com.daltavex.chainincome.utils.models

data class MasterResponse(
        val mesg : String,
        val error : String,
        val data : MasterObject,
        val success : Boolean
)
