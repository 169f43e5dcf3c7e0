// Stands for the Branch SDK's io.branch.referral.util.LinkProperties: campaign/stage analytics of a link.
package io.branch.referral.util

class LinkProperties {
    internal var campaignName: String? = null
    internal var stageName: String? = null
    fun setCampaign(campaign: String) = apply { campaignName = campaign }
    fun setStage(stage: String) = apply { stageName = stage }
}
