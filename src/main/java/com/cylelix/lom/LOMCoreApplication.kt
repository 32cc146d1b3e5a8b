/*
 * Starts the process: keeps the Application for static lookup, then initializes Realm and alerts.
 */
package com.cylelix.lom

import android.app.Application

import com.cylelix.framework.utils.AlertsUtils

import io.realm.Realm

class LOMCoreApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        Realm.init(this)
        AlertsUtils.init(this)
    }

    companion object {
        /**
         * Read before onCreate, get() throws, as lateinit does.
         */
        private lateinit var instance: LOMCoreApplication

        @JvmStatic
        fun get(): LOMCoreApplication = instance
    }
}
