/*
 * Pairs a billing SkuDetails item with a mutable selected flag.
 */
package com.daltavex.chainincome.utils.models

import com.android.billingclient.api.SkuDetails

data class SelectedItemPojo(var selected : Boolean,
                            val item : SkuDetails)
