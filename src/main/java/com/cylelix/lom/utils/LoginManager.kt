package com.cylelix.lom.utils

import android.text.TextUtils

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.utils.authentication.AuthTokenManager

import io.realm.Realm

object LoginManager {
    @JvmStatic
    fun sharedInstance() = this

    /** A learner is stored and holds a session (its authentication token). */
    fun userLogged(realm: Realm): Boolean {
        val learner = realm.where(Learner::class.java).findFirst() ?: return false
        return !TextUtils.isEmpty(AuthTokenManager.retrieveAuthenticationToken(learner.uid))
    }
}
