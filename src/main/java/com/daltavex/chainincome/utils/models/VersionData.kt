/*
 * Immutable record of version fields, except needSub, which stays reassignable after construction.
 */
package com.daltavex.chainincome.utils.models

data class VersionData(
    val liveVersion: Int,
    val updateReq : Boolean,
    val message : String,
    val imageUrl : String,
    val updateLink : String,
    var needSub : Boolean
) {
}
