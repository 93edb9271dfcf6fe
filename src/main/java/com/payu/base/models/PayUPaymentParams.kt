/*
 * Payment params holding only the amount, as a nullable string such as "1000".
 */
package com.payu.base.models

class PayUPaymentParams(val amount: String? = null)
