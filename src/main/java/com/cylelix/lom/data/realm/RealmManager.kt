/*
 * Builds a fresh configuration naming the app's Realm store, lom.realm, on each call.
 */
package com.cylelix.lom.data.realm

import io.realm.RealmConfiguration

object RealmManager {
    private const val REALM_NAME = "lom.realm"

    @JvmStatic
    fun defaultRealmConfiguration(): RealmConfiguration = RealmConfiguration.Builder().name(REALM_NAME).build()
}
