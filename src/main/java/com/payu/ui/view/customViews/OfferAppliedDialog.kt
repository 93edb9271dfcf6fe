/*
 * Shows an alert dialog summarising the offer in InternalConfig.selectedOfferInfo: a headline and
 * the discount text, plus a struck-through original amount next to the reduced one when there is
 * an instant discount. The payment amount comes from SdkUiInitializer.apiLayer and is formatted by
 * Utils.getFormattedAmountValue. Before the dialog shows, the user's own offer choice is checked
 * against the selected offer's entries; if it is absent, the choice is cleared and the dialog says
 * that a better offer was found. The dialog closes through its close icon or by itself after 15
 * seconds.
 */
package com.payu.ui.view.customViews

import android.app.AlertDialog
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.payu.base.models.InternalConfig
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

class OfferAppliedDialog(val context: Context, val fragment: Fragment) {

    fun showOfferDialog(){
        val selectedOffer = InternalConfig.selectedOfferInfo
        val builder = AlertDialog.Builder(context)
        val inflater = fragment.layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.offer_applied_layout, null)
        val tvBestOffer = dialogLayout.findViewById<TextView>(R.id.tvBestOffer)
        val tvPayableNow = dialogLayout.findViewById<TextView>(R.id.tvPayableNow)
        val tvDiscountedAmt = dialogLayout.findViewById<TextView>(R.id.tvDiscountedAmt)
        val tvPayableAmount = dialogLayout.findViewById<TextView>(R.id.tvPayableAmount)
        val tvBestOfferDiscount = dialogLayout.findViewById<TextView>(R.id.tvBestOfferDiscount)
        val tvBestOfferDiscountWithCashBack = dialogLayout.findViewById<TextView>(R.id.tvBestOfferDiscountWithCashBack)
        val ivCloseIcon = dialogLayout.findViewById<ImageView>(R.id.ivCloseIcon)
        val tvtOfferNotApplied = dialogLayout.findViewById<TextView>(R.id.tvtOfferNotApplied)
        // Only the first matching case applies. A SKU offer with exactly one entry in offerMap, or
        // any offer that is not auto-applied, gets the "offer apply" headline; otherwise the
        // layout's own headline stays. A null selectedOffer matches neither case.
        when {
            selectedOffer?.isSkuOffer == true && selectedOffer.offerMap?.size == 1 -> {
                tvBestOffer.text = context.getString(R.string.payu_offer_apply)
            }
            selectedOffer?.isAutoApply == false -> {
                tvBestOffer.text = context.getString(R.string.payu_offer_apply)
            }
        }
        // Missing discounts count as 0.0, so the three branches are: both cashback and instant
        // discount, cashback only, and everything else (instant only, or none).
        if ((selectedOffer?.totalCashbackDiscount ?: 0.0) != 0.0 && (selectedOffer?.totalInstantDiscount ?: 0.0) != 0.0) {
            tvBestOfferDiscountWithCashBack.text =
                context.getString(R.string.payu_cashback_with_instant_text,
                    Utils.getFormattedAmountValue(selectedOffer?.totalInstantDiscount),
                    Utils.getFormattedAmountValue(selectedOffer?.totalCashbackDiscount)
                )
            tvPayableAmount.text =
                context.getString(R.string.payu_amount_text,
                    Utils.getFormattedAmountValue(
                        SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()
                    ))
            // Only the instant discount is subtracted: an amount of 1000 with 150 instant and 50
            // cashback shows 1000 struck through beside 850.
            tvDiscountedAmt.text =
                context.getString(R.string.payu_amount_text,
                    Utils.getFormattedAmountValue(
                        SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.let {
                            it.toDouble() -
                                (InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0)
                        }
                    ))
            tvPayableAmount.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            tvBestOfferDiscountWithCashBack.visibility = View.VISIBLE
            tvDiscountedAmt.visibility = View.VISIBLE
            tvPayableAmount.visibility = View.VISIBLE

        } else if ((selectedOffer?.totalCashbackDiscount ?: 0.0) != 0.0) {
            tvPayableNow.text = context.getString(R.string.payu_cashback_received)
            val typeFace = ResourcesCompat.getFont(context, R.font.roboto_medium)
            tvPayableAmount.visibility = View.VISIBLE
            tvPayableAmount.typeface = typeFace
            tvPayableAmount.text =
                context.getString(R.string.payu_amount_text,
                    Utils.getFormattedAmountValue(selectedOffer?.totalCashbackDiscount)
                )
            tvBestOfferDiscount.visibility = View.VISIBLE
            tvBestOfferDiscount.text =
                context.getString(R.string.payu_offer_discount_text,
                    Utils.getFormattedAmountValue(selectedOffer?.totalCashbackDiscount)
                )
        } else {
            // Instant discount only: the same struck-through pair as in the combined case, so 500
            // with 100 off shows 400; with no discount at all, the reduced amount equals the
            // original.
            tvBestOfferDiscount.visibility = View.VISIBLE
            tvDiscountedAmt.visibility = View.VISIBLE
            tvPayableAmount.visibility = View.VISIBLE
            tvBestOfferDiscount.text =
                context.getString(R.string.payu_offer_discount_text,
                    Utils.getFormattedAmountValue(selectedOffer?.totalInstantDiscount)
                )
            tvPayableAmount.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            tvPayableAmount.text =
                context.getString(R.string.payu_amount_text,
                    Utils.getFormattedAmountValue(
                        SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()
                    ))
            tvDiscountedAmt.text =
                context.getString(R.string.payu_amount_text,
                    Utils.getFormattedAmountValue(
                        SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.let {
                            it.toDouble() -
                                (InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0)
                        }
                    ))
        }
        // SKU offers are keyed in offerMap by offerKey followed directly by skuId, so offer "K" on
        // SKU "S" is looked up as "KS".
        val selectedOfferKey = if (InternalConfig.userSelectedOfferInfo?.isSkuOffer == true) {
            "${InternalConfig.userSelectedOfferInfo?.offerKey}${InternalConfig.userSelectedOfferInfo?.sku?.skuId}"
        } else {
            InternalConfig.userSelectedOfferInfo?.offerKey
        }
        // A user choice that is missing from the current offer's map, including when there is no
        // selected offer, is cleared from InternalConfig, and the dialog shows the not-applied
        // notice.
        if (InternalConfig.userSelectedOfferInfo != null && selectedOffer?.offerMap?.get(selectedOfferKey) == null) {
            InternalConfig.userSelectedOfferInfo = null
            tvtOfferNotApplied.visibility = View.VISIBLE
            tvBestOffer.text = context.getText(R.string.payu_better_offer_found)
        }
        builder.setView(dialogLayout)
        val dialog = builder.create()
        val window = dialog.window
        // The rounded white inset drawable replaces the window's default background.
        window?.setBackgroundDrawable(
            ViewUtils.getDrawable(
                context,
                R.drawable.payu_rounded_corner_white_inset
            )
        )
        dialog.show()
        ivCloseIcon.setOnClickListener { dialog.dismiss() }
        val dismissTask = Runnable { dialog.dismiss() }
        // Automatic dismissal after 15000 ms, in case the user does not press the close icon.
        dialogLayout.postDelayed(dismissTask, 15000)
        // Dropped when the dialog's window goes, by the close icon or with the host screen.
        dialogLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) { v.removeCallbacks(dismissTask) }
        })
}}
