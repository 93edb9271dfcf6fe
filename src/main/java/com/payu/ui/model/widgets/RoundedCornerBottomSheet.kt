/*
 * A material bottom sheet fragment whose layout comes from its arguments. newInstance stores the
 * layout id in the argument bundle, and onCreateView inflates that layout and hands the view to
 * the listener, which fills it. The listener must be set before the fragment attaches, or the
 * attach and inflate callbacks are skipped. onStart gives the sheet's frame its rounded
 * background, and dismissal and detach are reported last.
 */
package com.payu.ui.model.widgets

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.ui.R

/**
 * A bottom sheet with rounded top corners that shows the layout it was made for and reports its
 * life to the listener.
 */
class RoundedCornerBottomSheet : BottomSheetDialogFragment() {

    /**
     * Only the arguments bundle survives when the system recreates the fragment, so this is then
     * null and every callback is skipped through the safe calls.
     */
    private var listener: OnBottomSheetListener? = null

    interface OnBottomSheetListener {
        fun bottomSheetAttach()
        fun bottomSheetDetach()
        fun getInflatedView(view: View, roundedCornerBottomSheet: RoundedCornerBottomSheet)
        fun handleBottomSheetClose()
    }

    fun setListener(listener: OnBottomSheetListener) {
        this.listener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener?.bottomSheetAttach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws if the sheet was built without newInstance, since no bundle then
        // carries the layout id.
        val view = inflater.inflate(requireArguments().getInt(LAYOUT_ID), container, false)
        listener?.getInflatedView(view, this)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The dialog's sheet frame holds the view by now; its background gives the rounded top.
        (view?.parent as? View)?.setBackgroundResource(R.drawable.payu_rounded_top_corner_white)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.handleBottomSheetClose()
    }

    override fun onDetach() {
        super.onDetach()
        listener?.bottomSheetDetach()
    }

    companion object {
        private const val LAYOUT_ID = "layoutId"

        fun newInstance(layoutId: Int) = RoundedCornerBottomSheet().apply {
            arguments = Bundle().apply { putInt(LAYOUT_ID, layoutId) }
        }
    }
}
