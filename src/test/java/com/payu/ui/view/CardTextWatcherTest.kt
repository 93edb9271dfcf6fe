/*
 * Robolectric tests that type into a real EditText carrying CardTextWatcher and check the text
 * left in the field, the cursor, and the last value given to the listener. The field's id picks
 * the behavior: the add-card id groups digits and treats a "37" start as Amex, the expiry id adds
 * a slash, and id 0 groups in fours without the Amex layout.
 */
package com.payu.ui.view

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.payu.ui.R
import com.payu.ui.view.fragments.CardFieldListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardTextWatcherTest {

    /**
     * Last value reported by whichever watcher fired most recently; fields made in one test share
     * it.
     */
    private var reported: String? = null

    /**
     * Each call builds a fresh activity to give the EditText a context.
     */
    private fun field(id: Int, separator: Char = ' '): EditText {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val editText = EditText(activity)
        editText.id = id
        editText.addTextChangedListener(CardTextWatcher(editText, 5, separator, object : CardFieldListener {
            override fun onFieldChanged(value: String, id: Int?) {
                reported = value
            }
        }))
        return editText
    }

    /** Types one character at a time at the cursor, as a keyboard does. */
    private fun EditText.type(chars: String) = chars.forEach { text.insert(selectionStart, it.toString()) }

    @Test
    fun cardNumberIsGroupedInFoursWithTheCursorAtTheEnd() {
        val card = field(R.id.et_add_card)
        card.type("4000123456789010")
        assertEquals("4000 1234 5678 9010", card.text.toString())
        // Sixteen digits plus three separators end at 19, so the cursor trails the last digit.
        assertEquals(19, card.selectionStart)
        assertEquals("4000 1234 5678 9010", reported)
    }

    @Test
    fun amexNumberIsGroupedFourSixFive() {
        val card = field(R.id.et_add_card)
        card.type("378282246310005")
        assertEquals("3782 822463 10005", card.text.toString())
        assertEquals("3782 822463 10005", reported)
    }

    @Test
    fun otherFieldsAreGroupedWithoutAmexOrPassedThrough() {
        val other = field(0)
        other.type("378282246")
        assertEquals("3782 8224 6", other.text.toString())
        // With Char.MIN_VALUE as separator the typed space survives and the text is reported
        // unchanged; clearing then reports an empty string.
        val plain = field(0, Char.MIN_VALUE)
        plain.type("37 828")
        assertEquals("37 828", reported)
        plain.text.clear()
        assertEquals("", reported)
    }

    @Test
    fun expiryGetsItsSlash() {
        val expiry = field(R.id.etExpiry)
        expiry.type("1225")
        assertEquals("12/25", expiry.text.toString())
        assertEquals("12/25", reported)
    }

    @Test
    fun invalidMonthClearsTheExpiry() {
        val expiry = field(R.id.etExpiry)
        expiry.type("13")
        assertEquals("", expiry.text.toString())
        // After the clear, a lone "2" is expected to leave the field empty too.
        expiry.type("2")
        assertEquals("", expiry.text.toString())
    }

    @Test
    fun deletedSlashIsPutBack() {
        val expiry = field(R.id.etExpiry)
        expiry.type("123")
        // Removes the slash at index 2; the watcher is expected to restore "12/3".
        expiry.text.delete(2, 3)
        assertEquals("12/3", expiry.text.toString())
    }
}
