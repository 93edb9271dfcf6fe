/*
 * A single process-wide slot for the API layer, null until assigned.
 */
package com.payu.ui

import com.payu.base.models.BaseApiLayer

/** Holds the API layer of the payment in progress, which the UI reads its payment params from. */
object SdkUiInitializer {
    var apiLayer: BaseApiLayer? = null
}
