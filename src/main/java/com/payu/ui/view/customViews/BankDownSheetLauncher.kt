/*
 * Builds the bank-down notice as a rounded-corner bottom sheet from bank_down_bottom_sheet and
 * pairs it with a FragmentManager and a tag. The nested listener serves both as the factory and as
 * the sheet's callback: createSheet registers it, and on inflation it wires the close icon to
 * dismiss the sheet.
 */
package com.payu.ui.view.customViews

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.payu.ui.R
import com.payu.ui.model.widgets.RoundedCornerBottomSheet

class BankDownSheetLauncher(val fragmentManager: FragmentManager, val tag : String, val sheet: RoundedCornerBottomSheet)  {

    class BankDownSheetListener(private val fragmentManager: FragmentManager, private val tag: String) :
        RoundedCornerBottomSheet.OnBottomSheetListener {

        private lateinit var closeButton: ImageView

        override fun bottomSheetAttach() {}

        override fun bottomSheetDetach() {}

        override fun getInflatedView(view: View, roundedCornerBottomSheet: RoundedCornerBottomSheet) {
            // closeButton is lateinit and set only here, so it exists only after the sheet has
            // inflated its view.
            closeButton = view.findViewById(R.id.ivBankDownClose)
            closeButton.setOnClickListener {
                dismissSheet(roundedCornerBottomSheet, it)
            }
        }

        private fun dismissSheet(sheet: RoundedCornerBottomSheet, view: View) {
            sheet.dismiss()
        }

        override fun handleBottomSheetClose() {

        }

        fun createSheet(): BankDownSheetLauncher {
            val roundedCornerBottomSheet =
                RoundedCornerBottomSheet.newInstance(R.layout.bank_down_bottom_sheet)
            // Each call creates a new sheet and registers this listener on it.
            roundedCornerBottomSheet.setListener(this)

            return BankDownSheetLauncher(fragmentManager, tag, roundedCornerBottomSheet)
        }
    }
}
