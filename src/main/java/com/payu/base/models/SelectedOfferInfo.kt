/*
 * The applied offer set: offers by key, whether it was auto-applied, and its total instant and
 * cashback discounts, each nullable.
 */
package com.payu.base.models

class SelectedOfferInfo(
    val isSkuOffer: Boolean = false,
    val isAutoApply: Boolean = false,
    val offerMap: HashMap<String, OfferInfo>? = null,
    val totalCashbackDiscount: Double? = null,
    val totalInstantDiscount: Double? = null
)
