/*
 * Both fields start null and keep their value, process-wide, until something reassigns them.
 */
package com.payu.base.models

/** The offer state of the payment in progress, shared by the SDK's screens. */
object InternalConfig {
    var selectedOfferInfo: SelectedOfferInfo? = null
    var userSelectedOfferInfo: OfferInfo? = null
}
