/*
 * Formats card input as the user types. A field whose id is etExpiry gets a month check and a
 * slash after the month. Any other field has its characters split into groups by the separator.
 * beforeTextChanged records the old length so that afterTextChanged can tell a deletion from an
 * insertion. Each branch that rewrites the text first detaches this watcher and attaches it again
 * afterwards, so the rewrite does not re-enter afterTextChanged. Each pass ends by reporting the
 * current text and the field id to the listener.
 */
package com.payu.ui.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.payu.ui.R
import com.payu.ui.model.utils.Utils
import com.payu.ui.view.fragments.CardFieldListener

class CardTextWatcher(
    editText: EditText, private val groupSize: Int, private val separator: Char, private var listener: CardFieldListener?
) : TextWatcher {

    private var editText: EditText? = editText
    /**
     * Grouped length from the previous pass. Comparing against it tells whether the cursor should
     * step over a separator that was just added or one that was just removed. It is reset to 0
     * when the field empties.
     */
    private var lastLength = 0
    /**
     * Set only for the et_add_card field; it switches both the grouping and the cursor rules to a
     * 4-6-5 layout.
     */
    private var isAmex = false
    private val amexRegex = "^3[47][\\d]+"
    private var lengthBeforeChange = 0

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        this.lengthBeforeChange = s?.length ?: 0
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (editText?.id == R.id.etExpiry) {
            editText?.removeTextChangedListener(this)

            // A text shorter than before means a deletion. formatExpiry then only restores a
            // missing slash, so backspacing is not blocked by the month checks below.
            if (this.lengthBeforeChange > 0 && this.lengthBeforeChange > s!!.length) {
                formatExpiry(s)
            } else if (s!!.length == 5) {
                // At five characters, a value with an invalid month, such as "13/25", loses its
                // first two characters.
                if (!isValidMonthPrefix(s.subSequence(0, 2).toString())) s.replace(0, 2, "")
            } else {
                if (s.length == 3) {
                    // When the third character is typed, "123" becomes "12/3" with the cursor at
                    // the end, while an invalid month such as "15" empties the field.
                    if (isValidMonthPrefix(s.subSequence(0, 2).toString())) {
                        val result = insertExpirySlash(s.toString())
                        editText?.setText(result)
                        editText?.setSelection(result.length)
                    } else {
                        editText?.text?.clear()
                    }
                } else if (s.length < 3) {
                    // Up to two characters are checked as a month prefix, so typing "2" or "13"
                    // clears the field at once.
                    if (!isValidMonthPrefix(s.toString())) {
                        editText?.text?.clear()
                    }
                }
            }

            listener?.onFieldChanged(editText?.text.toString(), editText?.id)
            editText?.addTextChangedListener(this)
        } else {
            if (s!!.isNotEmpty()) {
                // With Char.MIN_VALUE as the separator, grouping is off and the text goes to the
                // listener unchanged.
                if (this.separator != Char.MIN_VALUE) {
                    val inputString = s.toString().replace("\\s".toRegex(), "")

                    if (editText?.id == R.id.et_add_card) {
                        this.isAmex = amexRegex.toRegex().matches(inputString)
                    }

                    val groupedString = groupCardNumber(inputString)
                    // Read before setText, which moves the cursor.
                    var selectionStart = editText?.selectionStart
                    editText?.removeTextChangedListener(this)
                    editText?.setText(groupedString)

                    // To keep the cursor at the right position
                    if (selectionStart != groupedString.length && groupedString.isNotEmpty()) {
                        // In the 4-6-5 layout, positions 5 and 12 lie just past the two
                        // separators, so the cursor shifts one step; position 15 sends it to the
                        // end.
                        if (this.isAmex) {
                            if (selectionStart == 5 || selectionStart == 12) {
                                if (groupedString.length > lastLength) {
                                    selectionStart = selectionStart?.plus(1)
                                } else if (groupedString.length < lastLength) {
                                    selectionStart = selectionStart?.minus(1)
                                }
                            } else if (selectionStart == 15) {
                                selectionStart = groupedString.length
                            }
                        } else {
                            // With groupSize 5, typing the fifth digit after "1234" gives "1234
                            // 5", whose length 6 exceeds 4, so the cursor moves from 5 to 6.
                            if (selectionStart!! > 0 && selectionStart % this.groupSize == 0) {
                                if (groupedString.length > lastLength) {
                                    selectionStart = selectionStart.plus(1)
                                } else if (groupedString.length < lastLength) {
                                    selectionStart = selectionStart.minus(1)
                                }
                            }
                        }

                        editText?.setSelection(selectionStart!!)
                    } else {
                        // If the cursor was already at the end, or the result is empty, the cursor
                        // is placed at the end.
                        editText?.setSelection(editText!!.text.length)
                    }

                    editText?.addTextChangedListener(this)
                    lastLength = groupedString.length
                    listener?.onFieldChanged(groupedString, editText?.id)
                } else {
                    listener?.onFieldChanged(s.toString(), editText?.id)
                }
            } else {
                lastLength = 0
                listener?.onFieldChanged(s.toString(), editText?.id)
            }
        }
    }

    /**
     * Does nothing while a slash is present. Deleting the slash from "12/3" leaves "123", which
     * gets its slash back as "12/3", while an invalid month prefix clears the field.
     */
    fun formatExpiry(editable: Editable) {
        if (-1 != editable.indexOf("/", 0, true)) return
        if (editable.length > 2) {
            if (isValidMonthPrefix(editable.subSequence(0, 2).toString())) {
                val result = insertExpirySlash(editable.toString())
                editText?.setText(result)
                editText?.setSelection(result.length)
            } else {
                editText?.text?.clear()
            }
        }
    }

    /**
     * A single digit passes only if it is 0 or 1, and two digits only if they are below 13, so
     * "12" passes and "13" fails. Any other length, or anything Utils.isValidNumberFormat rejects,
     * fails.
     */
    fun isValidMonthPrefix(inputString: String): Boolean {
        return if (Utils.isValidNumberFormat(inputString) && inputString.length == 1) {
            inputString.toInt() < 2
        } else if (Utils.isValidNumberFormat(inputString) && inputString.length == 2) {
            inputString.toInt() < 13
        } else false
    }

    /**
     * Puts "/" before the third character, so "1225" gives "12/25"; a string of two or fewer
     * characters comes back unchanged.
     */
    fun insertExpirySlash(value: String): String {
        val newValue = StringBuilder()
        var position = 0
        for (e in value) {
            if (position == 2) {
                newValue.append("/")
            }
            newValue.append(e)
            position++
        }
        return newValue.toString()
    }

    fun groupCardNumber(sequence: CharSequence): String {
        if (TextUtils.isEmpty(sequence) || sequence.toString().equals(this.separator.toString(), true)) {
            return ""
        }

        val length = sequence.length
        val result = StringBuilder()
        var i = 0
        while (i < length) {
            result.append(sequence[i])
            if (isAmex) {
                // Separators go after the 4th and 10th characters, so 15 digits form groups of 4,
                // 6 and 5.
                if ((i + 1 == 4 || i + 1 == 10) && i + 1 != length) {
                    result.append(this.separator)
                }
            } else {
                // One separator after every groupSize - 1 characters: with groupSize 5, "12345678"
                // becomes "1234 5678", and the check against length keeps a separator off the end.
                if ((i + 1) % (this.groupSize - 1) == 0 && i + 1 != length) {
                    result.append(this.separator)
                }
            }
            ++i
        }
        return result.toString()
    }
}
