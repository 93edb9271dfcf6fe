/*
 * Stateless helpers that check digit-only input and format amounts; the US locale keeps a dot as
 * the decimal separator on any device.
 */
package com.payu.ui.model.utils

import java.util.Locale

object Utils {

    /** True only for a non-empty string of digits. */
    fun isValidNumberFormat(value: String): Boolean = value.isNotEmpty() && value.all { it in '0'..'9' }

    /** A whole amount without decimals ("1000"), any other with two ("99.50"); null gives "0". */
    fun getFormattedAmountValue(amount: Double?): String = when {
        amount == null -> "0"
        // Going through Long drops the ".0" that Double.toString prints, so 1000.0 shows as
        // "1000".
        amount % 1 == 0.0 -> amount.toLong().toString()
        else -> String.format(Locale.US, "%.2f", amount)
    }
}
