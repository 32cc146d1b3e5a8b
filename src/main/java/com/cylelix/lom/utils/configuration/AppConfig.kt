/*
 * Reads each setting from string resources on every call through the Application, so onCreate must
 * have run; the tests bind their local server to serverUrl's port.
 */
package com.cylelix.lom.utils.configuration

import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R

/** The app's settings, from res/values/config.xml. */
object AppConfig {
    @JvmStatic
    fun sharedInstance() = this

    fun serverApplicationID(): String = setting(R.string.server_application_id)

    fun shareApplicationUrl(): String = setting(R.string.share_application_url)

    fun serverUrl(): String = setting(R.string.server_url)

    private fun setting(id: Int) = LOMCoreApplication.get().getString(id)
}
