/*
 * Carries the optional payment params of the payment in progress.
 */
package com.payu.base.models

class BaseApiLayer(val payUPaymentParams: PayUPaymentParams? = null)
