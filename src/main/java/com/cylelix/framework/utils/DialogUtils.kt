/*
 * Keeps one blocking progress dialog per context in a map: showing for a context first dismisses
 * the one it already has, and hiding removes and dismisses it, doing nothing when none is shown.
 */
package com.cylelix.framework.utils

import android.app.ProgressDialog
import android.content.Context

object DialogUtils {
    private val blockingDialogs = HashMap<Context, ProgressDialog>()

    @JvmStatic
    fun sharedInstance() = this

    /** A progress dialog that the person can't dismiss, until hideBlockingProcessing. */
    fun showBlockingProcessing(context: Context, message: String) {
        hideBlockingProcessing(context)
        blockingDialogs[context] = ProgressDialog.show(context, null, message, true, false)
    }

    fun hideBlockingProcessing(context: Context) {
        blockingDialogs.remove(context)?.dismiss()
    }
}
