// Stands for the Branch SDK's io.branch.referral.util.ContentMetadata: custom key/value pairs of a link.
package io.branch.referral.util

data class ContentMetadata(val customMetadata: HashMap<String, String> = HashMap()) {
    fun addCustomMetadata(key: String, value: String) = apply { customMetadata[key] = value }
}
