/*
 * A single callback taking the formatted text and the nullable id of its field.
 */
package com.payu.ui.view.fragments

/**
 * Implemented by the card screen: CardTextWatcher reports each formatted value of a field with
 * the field's id.
 */
interface CardFieldListener {
    fun onFieldChanged(value: String, id: Int?)
}
