// Stands for the Branch SDK's io.branch.indexing.BranchUniversalObject: the content a link points to.
// Plain fields only, so it round-trips through Gson; params keys follow Branch ($canonical_identifier, $og_*).
package io.branch.indexing

import android.content.Context
import io.branch.referral.Branch
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import org.json.JSONObject

class BranchUniversalObject {
    enum class CONTENT_INDEX_MODE { PUBLIC, PRIVATE }

    private var identifier = ""
    private var ogTitle = ""
    private var ogDescription = ""
    private var imageUrl = ""
    private var indexMode = CONTENT_INDEX_MODE.PUBLIC
    private var localIndexMode = CONTENT_INDEX_MODE.PUBLIC
    private var metadata = ContentMetadata()

    val canonicalIdentifier: String get() = identifier
    val title: String get() = ogTitle
    val description: String get() = ogDescription
    val contentMetadata: ContentMetadata get() = metadata

    fun setCanonicalIdentifier(id: String) = apply { identifier = id }
    fun setTitle(title: String) = apply { ogTitle = title }
    fun setContentDescription(description: String) = apply { ogDescription = description }
    fun setContentImageUrl(url: String) = apply { imageUrl = url }
    fun setContentIndexingMode(mode: CONTENT_INDEX_MODE) = apply { indexMode = mode }
    fun setLocalIndexMode(mode: CONTENT_INDEX_MODE) = apply { localIndexMode = mode }
    fun setContentMetadata(metadata: ContentMetadata) = apply { this.metadata = metadata }

    /** Makes a short link to this object; [callback] gets its URL on the main thread. */
    fun generateShortUrl(context: Context, linkProperties: LinkProperties, callback: Branch.BranchLinkCreateListener?) {
        val params = JSONObject()
            .put(ID, identifier).put(TITLE, ogTitle).put(DESC, ogDescription).put(IMAGE, imageUrl)
            .put(PUBLIC, indexMode == CONTENT_INDEX_MODE.PUBLIC).put(LOCAL, localIndexMode == CONTENT_INDEX_MODE.PUBLIC)
        linkProperties.campaignName?.let { params.put("~campaign", it) }
        linkProperties.stageName?.let { params.put("~stage", it) }
        metadata.customMetadata.forEach { (k, v) -> params.put(k, v) }
        // The link is made in process with no network call and cannot fail, so the callback's
        // error is always null. The real SDK asks Branch's servers and may pass an error.
        val url = Branch.createShortLink(params)
        Branch.main.post { callback?.onLinkCreate(url, null) }
    }

    override fun equals(other: Any?) = other is BranchUniversalObject && fields() == other.fields()
    override fun hashCode() = fields().hashCode()
    override fun toString() = "BranchUniversalObject${fields()}"
    private fun fields() = listOf(identifier, ogTitle, ogDescription, imageUrl, indexMode, localIndexMode, metadata)

    companion object {
        private const val ID = "\$canonical_identifier"
        private const val TITLE = "\$og_title"
        private const val DESC = "\$og_description"
        private const val IMAGE = "\$og_image_url"
        private const val PUBLIC = "\$publicly_indexable"
        private const val LOCAL = "\$locally_indexable"

        /** Rebuilds the object from session params; null or link-less params give an empty object. */
        @JvmStatic fun createInstance(params: JSONObject?): BranchUniversalObject {
            val buo = BranchUniversalObject()
            if (params == null) return buo
            fun mode(key: String) = if (params.optBoolean(key, true)) CONTENT_INDEX_MODE.PUBLIC else CONTENT_INDEX_MODE.PRIVATE
            buo.identifier = params.optString(ID)
            buo.ogTitle = params.optString(TITLE)
            buo.ogDescription = params.optString(DESC)
            buo.imageUrl = params.optString(IMAGE)
            buo.indexMode = mode(PUBLIC)
            buo.localIndexMode = mode(LOCAL)
            params.keys().forEach { k -> if (k.isEmpty() || k[0] !in "\$~+") buo.metadata.addCustomMetadata(k, params.optString(k)) }
            return buo
        }
    }
}
