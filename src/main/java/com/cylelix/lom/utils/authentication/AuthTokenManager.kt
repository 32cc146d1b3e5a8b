/*
 * Tokens sit in private shared preferences keyed by learner uid; apply makes a stored token
 * readable at once, while the disk write finishes later.
 */
package com.cylelix.lom.utils.authentication

import android.content.Context

import com.cylelix.lom.LOMCoreApplication

/** Keeps each learner's authentication token on the device. */
object AuthTokenManager {
    private const val PREFERENCES_NAME = "authentication_tokens"

    private fun preferences() = LOMCoreApplication.get().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun storeAuthenticationToken(uid: String, token: String) = preferences().edit().putString(uid, token).apply()

    @JvmStatic
    fun retrieveAuthenticationToken(uid: String?): String? = preferences().getString(uid, null)
}
