package com.cylelix.framework.utils

import android.content.Context
import android.widget.Toast

object AlertsUtils {
    private lateinit var context: Context

    /** Hands the framework the app's context, at the app's start. */
    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun alertError(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
