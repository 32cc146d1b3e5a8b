/*
 * Builds a cold Observable: each subscription opens a connection to serverUrl plus the token path,
 * adds the stored learner's token as a Bearer header when one exists, and emits the reply body
 * parsed as JSON.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.configuration.AppConfig

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONObject

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object Credentials {
    private const val IDENTITY_TOKEN_PATH = "/credentials/identity-token"

    /** Asks the server for the learner's identity token, off the main thread; the answer comes on it. */
    @JvmStatic
    fun identityToken(): Observable<JSONObject> = Observable.fromCallable {
        val connection = URL(AppConfig.sharedInstance().serverUrl() + IDENTITY_TOKEN_PATH).openConnection() as HttpURLConnection
        // No learner or no token leaves the header off, yet the request still goes out.
        Learner.currentLearner()?.let { AuthTokenManager.retrieveAuthenticationToken(it.uid) }
                ?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        try {
            // Reading responseCode sends the request; any status but 200 becomes an IOException,
            // which reaches subscribers as the Observable's error.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP " + connection.responseCode)
            }
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(LOMCoreApplication.get().mainExecutor))
}
