/*
 * Checks that a sheet made through BankDownSheetListener shows under its tag and that tapping its
 * close icon removes it from the fragment manager.
 */
package com.payu.ui.view.customViews

import androidx.fragment.app.FragmentActivity
import com.payu.ui.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BankDownSheetLauncherTest {

    @Test
    fun sheetShowsAndItsCloseIconDismissesIt() {
        val manager = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val launcher = BankDownSheetLauncher.BankDownSheetListener(manager, "bankDown").createSheet()
        launcher.sheet.show(launcher.fragmentManager, launcher.tag)
        // Runs the show transaction, then the looper, so the dialog exists before the lookup and
        // the click.
        manager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        assertNotNull(manager.findFragmentByTag("bankDown"))

        launcher.sheet.dialog!!.findViewById<android.view.View>(R.id.ivBankDownClose).performClick()
        // The dismissal is queued too, so both are drained again before expecting the tag gone.
        manager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        assertNull(manager.findFragmentByTag("bankDown"))
    }
}
