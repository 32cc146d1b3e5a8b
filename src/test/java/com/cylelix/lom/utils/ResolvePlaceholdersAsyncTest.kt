/*
 * Robolectric tests of asynchronous placeholder resolution against a loopback HTTP server at the
 * configured server's port: resolving $(IDENTITY_TOKEN) shows a blocking dialog, fetches a token,
 * then reports through the completion callback, which fills result; awaitResult polls for it.
 */
package com.cylelix.lom.utils

import android.app.Activity
import android.app.ProgressDialog
import android.os.Looper

import com.cylelix.lom.stubs.IdentityTokenServer
import com.cylelix.lom.utils.configuration.AppConfig

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ResolvePlaceholdersAsyncTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * A new server for each test, since JUnit builds one instance per test; stopServer frees the
     * port for the next.
     */
    private val server = IdentityTokenServer.start(URL(AppConfig.sharedInstance().serverUrl()).port)
    private var result: Pair<String?, Boolean>? = null

    @After
    fun stopServer() = server.stop(0)

    private fun resolve(text: String) = StringUtils.resolvePlaceholdersAsync(activity, text, null, null, null, StringUtils.EscapingMethod.NoEscaping, false,
            object : StringUtils.PlaceholderCompletion {
                override fun onAllPlaceholdersReplaced(urlWithPlaceholders: String?, success: Boolean) {
                    result = urlWithPlaceholders to success
                }
            })

    private fun awaitResult(): Pair<String?, Boolean>? {
        val deadline = System.currentTimeMillis() + 10_000
        // The reply reaches the main looper, which Robolectric runs only when idled, so the loop
        // sleeps and idles until the callback fires or 10 s pass.
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result
    }

    @Test
    fun fetchesIdentityTokenBehindBlockingDialog() {
        storeLearner("auth-1")
        resolve("id=$(IDENTITY_TOKEN)&l=$(LEARNER_ID)")
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(dialog.isShowing)
        assertEquals("Loading…", shadowOf(dialog).message)
        val (text, success) = awaitResult()!!
        // The text is the failure message; 36 hex and dash characters match the random UUID the
        // server returns.
        assertTrue(text, success && text!!.matches(Regex("id=[0-9a-f-]{36}&l=L-42")))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun alertsAndFailsWhenServerRefuses() {
        storeLearner()
        resolve("id=$(IDENTITY_TOKEN)")
        // No token is stored, so the server answers 401 and the failure comes back as null and
        // false.
        assertEquals(null to false, awaitResult())
        assertEquals("A network error occurred. Please try again.", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun failsWhenReplyLacksResponse() {
        storeLearner("auth-1")
        // Swaps in a handler answering 200 with {}, a reply without the response object.
        server.removeContext("/credentials/identity-token")
        server.createContext("/credentials/identity-token") { it.sendResponseHeaders(200, 2); it.responseBody.write("{}".toByteArray()); it.close() }
        resolve("id=$(IDENTITY_TOKEN)")
        assertEquals(null to false, awaitResult())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun resolvesAtOnceWithoutIdentityToken() {
        storeLearner()
        resolve("l=$(LEARNER_ID)")
        // Read without awaiting: without an identity token the callback runs before resolve
        // returns.
        assertEquals("l=L-42" to true, result)
    }
}
