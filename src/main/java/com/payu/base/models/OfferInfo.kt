/*
 * An offer's key, with a flag and a sku for sku-level offers.
 */
package com.payu.base.models

class OfferInfo(val offerKey: String? = null, val isSkuOffer: Boolean = false, val sku: Sku? = null)
