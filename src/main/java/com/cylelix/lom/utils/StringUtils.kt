package com.cylelix.lom.utils

import android.content.Context
import android.text.TextUtils

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceEventLink
import com.cylelix.lom.data.model.impl.SequenceOpenURL
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.api.Credentials

import io.reactivex.rxjava3.kotlin.subscribeBy
import io.realm.Realm

import java.net.URLEncoder
import java.util.ArrayDeque
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

object StringUtils {
    @JvmField
    val LANGUAGE_PLACEHOLDER = "LANGUAGE"
    @JvmField
    val APPLICATION_URL_PLACEHOLDER = "APPLICATION_URL"
    private val AUTHENTICATION_TOKEN_PLACEHOLDER = "AUTH_TOKEN"
    private val IDENTITY_TOKEN_PLACEHOLDER = "IDENTITY_TOKEN"
    private val OS_PLACEHOLDER = "USER_OS"
    private val LEARNER_ID_PLACEHOLDER = "LEARNER_ID"
    private val LOGIN_PLACEHOLDER = "LOGIN"
    private val EMAIL_PLACEHOLDER = "EMAIL"
    private val FIRSTNAME_PLACEHOLDER = "FIRST_NAME"
    private val LASTNAME_PLACEHOLDER = "LAST_NAME"
    private val APPLICATION_VERSION_ID_PLACEHOLDER = "APPLICATION_VERSION"
    private val APPLICATION_SERVER_ID_PLACEHOLDER = "APPLICATION_SERVER_ID"
    private val SEQUENCE_ID_PLACEHOLDER = "SEQUENCE_ID"
    private val COACHING_ID_PLACEHOLDER = "COACHING_ID"
    private val MODULE_ID_PLACEHOLDER = "MODULE_ID"
    private val ACTIVITY_ID_PLACEHOLDER = "ACTIVITY_ID"

    @JvmField
    val APPLICATION_NAME_PLACEHOLDER = "APP_NAME"

    private val COMMUNICATION_ID_PLACEHOLDER = "COMMUNICATION_ID"

    private val TRAINING_ID_PLACEHOLDER = "TRAINING_ID"
    private val TRAINING_GUID_PLACEHOLDER = "TRAINING_GUID"

    private val CONTENT_LANGUAGE_PLACEHOLDER = "CONTENT_LANGUAGE"

    private val BUNDLE_ID_PLACEHOLDER = "BUNDLE_ID"

    private val REQUESTED_APPLICATION_NAME_PLACEHOLDER = "REQUESTED_APPLICATION_NAME"


    private val PLATFORM_VERSION_PLACEHOLDER = "PLATFORM_VERSION"


    private val PLACEHOLDER_METADATA_PREFIX = "metadata."

    private val placeholderRegex: Pattern = Pattern.compile("\\$\\(([_a-zA-Z0-9\\.-]+)\\)")

    private var identityToken: String? = null

    @JvmStatic
    fun onStringPlaceholderValue(placeholder: String): String {
        return "$($placeholder)"
    }

    private var commonPlaceholders: HashSet<String>? = null

    private fun getCommonPlaceholders(): HashSet<String> {
        if (commonPlaceholders == null) {
            val placeholders = listOf(
                    LEARNER_ID_PLACEHOLDER,
                    APPLICATION_SERVER_ID_PLACEHOLDER,
                    APPLICATION_VERSION_ID_PLACEHOLDER,
                    LANGUAGE_PLACEHOLDER,
                    OS_PLACEHOLDER,
                    SEQUENCE_ID_PLACEHOLDER,
                    COACHING_ID_PLACEHOLDER,
                    TRAINING_GUID_PLACEHOLDER,
                    MODULE_ID_PLACEHOLDER,
                    ACTIVITY_ID_PLACEHOLDER,
                    COMMUNICATION_ID_PLACEHOLDER,
                    TRAINING_ID_PLACEHOLDER,
                    LOGIN_PLACEHOLDER,
                    EMAIL_PLACEHOLDER,
                    FIRSTNAME_PLACEHOLDER,
                    LASTNAME_PLACEHOLDER,
                    REQUESTED_APPLICATION_NAME_PLACEHOLDER,
                    APPLICATION_NAME_PLACEHOLDER,
                    CONTENT_LANGUAGE_PLACEHOLDER,
                    BUNDLE_ID_PLACEHOLDER,
                    APPLICATION_URL_PLACEHOLDER,
                    // `AuthenticationToken` is also available, but has specific use case
                    // this token is specifically needed in an authenticated session
                    // and should not be available if there's no authenticated session
                    // `$(IDENTITY_TOKEN)` can be used, and could exist at any moments
                    IDENTITY_TOKEN_PLACEHOLDER)
            commonPlaceholders = HashSet(placeholders)
        }
        return commonPlaceholders!!
    }

    private fun getUserPlaceholders(): HashSet<String> {
        val allPlaceholders = HashSet<String>()

        val realm = Realm.getInstance(RealmManager.defaultRealmConfiguration())
        if (Learner.learnerCreated(realm)) {
            val metadata = Learner.currentLearner().metadata
            if (metadata != null) {
                for (key in metadata.keySet()) {
                    val placeholderKey = ValuesUtils.stringFromObject(key)
                    val placeholderString = ValuesUtils.stringFromObject(metadata.get(key))
                    if (!TextUtils.isEmpty(placeholderString)) {
                        allPlaceholders.add(PLACEHOLDER_METADATA_PREFIX + placeholderKey)
                    }
                }
            }
        }
        realm.close()

        return allPlaceholders
    }

    private var publicPlaceholders: HashSet<String>? = null

    private fun getPublicPlaceholders(): HashSet<String> {
        if (publicPlaceholders == null) {
            val placeholders = HashSet<String>()
            placeholders.addAll(getUserPlaceholders())
            placeholders.addAll(getCommonPlaceholders())
            publicPlaceholders = placeholders
        }
        return publicPlaceholders!!
    }

    private var privatePlaceholders: HashSet<String>? = null

    private fun getPrivatePlaceholders(): HashSet<String> {
        if (privatePlaceholders == null) {
            val placeholders = HashSet<String>()
            placeholders.add(AUTHENTICATION_TOKEN_PLACEHOLDER)
            privatePlaceholders = placeholders
        }
        return privatePlaceholders!!
    }

    private var supportedPlaceholders: HashSet<String>? = null

    private fun getSupportedPlaceholders(): HashSet<String> {
        if (supportedPlaceholders == null) {
            val placeholders = HashSet<String>()
            placeholders.addAll(getPublicPlaceholders())
            placeholders.addAll(getPrivatePlaceholders())
            supportedPlaceholders = placeholders
        }
        return supportedPlaceholders!!
    }

    @JvmStatic
    fun resetPublicPlaceholders() {
        supportedPlaceholders = null
        publicPlaceholders = null
    }

    enum class EscapingMethod {
        NoEscaping,
        URLEncode,
        JSEscaping
    }

    @JvmStatic
    fun valueForPlaceholder(placeholder: String, sequence: Sequence?, training: Training?, escapingMethod: EscapingMethod, communicationID: String? = null): String {
        if (TextUtils.isEmpty(placeholder)) {
            return ""
        }
        var placeholderValue: String? = communicationID

        when (placeholder) {
            APPLICATION_NAME_PLACEHOLDER -> placeholderValue = LOMCoreApplication.get().getString(R.string.app_name_override)
            LANGUAGE_PLACEHOLDER -> placeholderValue = LocalizationManager.localizedString("globals.lang")
            LEARNER_ID_PLACEHOLDER -> placeholderValue = Learner.currentLearner()?.uid ?: ""
            APPLICATION_SERVER_ID_PLACEHOLDER -> placeholderValue = AppConfig.sharedInstance().serverApplicationID()
            APPLICATION_VERSION_ID_PLACEHOLDER -> placeholderValue = LOMCoreApplication.get().let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }
            OS_PLACEHOLDER -> placeholderValue = "Android"
            SEQUENCE_ID_PLACEHOLDER -> placeholderValue = sequence?.getUid() ?: ""
            COACHING_ID_PLACEHOLDER -> placeholderValue = sequence?.coaching?.uid ?: ""
            MODULE_ID_PLACEHOLDER -> placeholderValue = sequence?.coaching?.uid  ?: ""
            ACTIVITY_ID_PLACEHOLDER -> placeholderValue = sequence?.getUid() ?: ""
            LOGIN_PLACEHOLDER -> placeholderValue = Learner.currentLearner()?.login ?: ""
            EMAIL_PLACEHOLDER -> placeholderValue = Learner.currentLearner()?.email ?: ""
            COMMUNICATION_ID_PLACEHOLDER -> placeholderValue = if (TextUtils.isEmpty(placeholderValue)) "" else placeholderValue
            TRAINING_ID_PLACEHOLDER -> placeholderValue = if (training != null) {
                training.uid
            } else {
                sequence?.training?.uid ?: ""
            }
            TRAINING_GUID_PLACEHOLDER -> placeholderValue = if (training != null) {
                training.guid
            } else {
                sequence?.training?.guid ?: ""
            }
            AUTHENTICATION_TOKEN_PLACEHOLDER -> {
                placeholderValue = ""
                val currentUser = Learner.currentLearner()
                if (currentUser != null) {
                    placeholderValue = AuthTokenManager.retrieveAuthenticationToken(currentUser.uid)
                }
            }
            IDENTITY_TOKEN_PLACEHOLDER -> placeholderValue = identityToken
            CONTENT_LANGUAGE_PLACEHOLDER -> placeholderValue = if (sequence != null) {
                sequence.trainingLanguage
            } else if (training != null) {
                training.currentLanguageCode
            } else {
                LocalizationManager.getCurrentLanguageCode()
            }
            FIRSTNAME_PLACEHOLDER -> placeholderValue = Learner.currentLearner()?.let { com.cylelix.framework.utils.StringUtils.capitalizeFirstLetter(it.getFirstname()) } ?: ""
            LASTNAME_PLACEHOLDER -> placeholderValue = Learner.currentLearner()?.let { com.cylelix.framework.utils.StringUtils.capitalizeFirstLetter(it.getLastname()) } ?: ""
            APPLICATION_URL_PLACEHOLDER -> placeholderValue = AppConfig.sharedInstance().shareApplicationUrl()
            REQUESTED_APPLICATION_NAME_PLACEHOLDER -> {
                if (sequence is SequenceOpenURL) {
                    placeholderValue = sequence.androidRequestedApplicationName
                } else if (sequence is SequenceEventLink) {
                    placeholderValue = sequence.androidRequestedApplicationName
                } else {
                    placeholderValue = ""
                }
            }
            PLATFORM_VERSION_PLACEHOLDER -> placeholderValue = "14"
            BUNDLE_ID_PLACEHOLDER -> {
                placeholderValue = if (LOMCoreApplication.get() != null) {
                    LOMCoreApplication.get().getPackageName()
                } else {
                    ""
                }
            }
            else -> {
                placeholderValue = checkMetadataPlaceholder(placeholder)
            }
        }

        return escapeString(placeholderValue ?: "", escapingMethod)

    }


    @JvmStatic
    fun allPlaceholdersValuesForTraining(training: Training, escapingMethod: EscapingMethod): Map<String, String> {
        val values = HashMap<String, String>()
        for (placeholder in getPublicPlaceholders()) {
            values[placeholder] = valueForPlaceholder(placeholder, null, training, escapingMethod)
        }
        return values
    }

    @JvmStatic
    fun resolvedStringPlaceholders(string: String, escapingMethod: EscapingMethod, allowPrivate: Boolean): String {
        return resolvedStringPlaceholders(string, null, null, escapingMethod, allowPrivate)
    }

    @JvmStatic
    fun resolvedStringPlaceholders(string: String, escapingMethod: EscapingMethod, allowPrivate: Boolean, communicationID: String): String {
        return resolvedStringPlaceholders(string, null, null, escapingMethod, allowPrivate, communicationID)
    }

    @JvmStatic
    fun resolvedStringPlaceholders(string: String, sequence: Sequence, escapingMethod: EscapingMethod, allowPrivate: Boolean): String {
        return resolvedStringPlaceholders(string, sequence, sequence.training, escapingMethod, allowPrivate)
    }

    @JvmStatic
    fun resolvedStringPlaceholders(string: String, training: Training, escapingMethod: EscapingMethod, allowPrivate: Boolean): String {
        return resolvedStringPlaceholders(string, null, training, escapingMethod, allowPrivate)
    }

    @JvmStatic
    fun resolvedStringPlaceholdersInContent(string: String): String {
        return resolvedStringPlaceholders(string, null, null, EscapingMethod.NoEscaping, false)
    }

    @JvmStatic
    fun resolvedStringPlaceholders(string: String, sequence: Sequence?, training: Training?, escapingMethod: EscapingMethod, allowPrivate: Boolean, communicationID: String? = null): String {
        if (TextUtils.isEmpty(string))
            return ""
        val placeholders = if (allowPrivate) getSupportedPlaceholders() else getPublicPlaceholders()
        val matcher = placeholderRegex.matcher(string)
        val builder = StringBuffer()
        while (matcher.find()) {
            val placeholder = matcher.group(1)
            if (placeholders.contains(placeholder)) {
                // values are inserted literally, `$` and `\` must not be read as group references
                matcher.appendReplacement(builder, Matcher.quoteReplacement(valueForPlaceholder(placeholder, sequence, training, escapingMethod, communicationID)))
            }
        }
        matcher.appendTail(builder)
        return builder.toString()
    }

    @JvmStatic
    fun resolvedMissingApplicationMessage(sequence: SequenceOpenURL): String {
        return resolvedStringPlaceholders(sequence.missingApplicationMessage, EscapingMethod.NoEscaping, false)
    }

    @JvmStatic
    fun resolvedMissingApplicationMessage(sequence: SequenceEventLink): String {
        return resolvedStringPlaceholders(sequence.missingApplicationMessage, EscapingMethod.NoEscaping, false)
    }

    private fun checkMetadataPlaceholder(placeholder: String): String {
        val realm = Realm.getInstance(RealmManager.defaultRealmConfiguration())
        if (!TextUtils.isEmpty(placeholder) && placeholder.startsWith(PLACEHOLDER_METADATA_PREFIX) && LoginManager.sharedInstance().userLogged(realm)) {
            val metadata = Learner.currentLearner().metadata
            val realKey = placeholder.replace(PLACEHOLDER_METADATA_PREFIX, "")
            realm.close()
            return ValuesUtils.stringFromObject(metadata.get(realKey))
        }
        realm.close()

        return ""
    }

    interface PlaceholderCompletion {

        fun onAllPlaceholdersReplaced(urlWithPlaceholders: String?, success: Boolean)

    }

    @JvmStatic
    fun resolvePlaceholdersAsync(context: Context, string: String,
                                 sequence: Sequence?, training: Training?, communicationID: String?,
                                 escapingMethod: EscapingMethod, allowPrivate: Boolean,
                                 completion: PlaceholderCompletion?) {

        if (string.contains(onStringPlaceholderValue(IDENTITY_TOKEN_PLACEHOLDER))) {
            Credentials.identityToken()
                    .doOnSubscribe {
                        identityToken = null
                        DialogUtils.sharedInstance().showBlockingProcessing(context, localized("globals.loading"))
                    }
                    .doFinally {
                        this.identityToken = null
                        DialogUtils.sharedInstance().hideBlockingProcessing(context)
                    }
                    .subscribeBy(
                            onNext = {
                                val jsonObject = it.optJSONObject("response")
                                if (jsonObject != null) {
                                    this.identityToken = jsonObject.optString("token")
                                    val resolvedPlaceholders = resolvedStringPlaceholders(string, sequence, training, escapingMethod, allowPrivate, communicationID)
                                    completion?.onAllPlaceholdersReplaced(resolvedPlaceholders, true)
                                } else {
                                    completion?.onAllPlaceholdersReplaced(null, false)
                                }
                            },
                            onError = {
                                AlertsUtils.alertError(localized("globals.standard.network.error.message"))
                                completion?.onAllPlaceholdersReplaced(null, false)
                            }
                    )
        } else {
            val resolvedPlaceholders = resolvedStringPlaceholders(string, sequence, training, escapingMethod, allowPrivate, communicationID)
            completion?.onAllPlaceholdersReplaced(resolvedPlaceholders, true)
        }
    }

    @JvmStatic
    fun toUpperCase(text: String): String {
        if (TextUtils.isEmpty(text)) {
            return ""
        }
        return text.toUpperCase(Locale.getDefault())
    }

    @JvmStatic
    fun escapeString(string: String, escapingMethod: EscapingMethod): String {
        if (TextUtils.isEmpty(string)) {
            return ""
        }
        var escapedString = string
        when (escapingMethod) {
            StringUtils.EscapingMethod.JSEscaping -> {
                escapedString = escapedString.replace("\\", "\\\\")
                escapedString = escapedString.replace("\"", "\\\"")
            }
            StringUtils.EscapingMethod.URLEncode -> {
                try {
                    escapedString = URLEncoder.encode(string, "UTF-8")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            StringUtils.EscapingMethod.NoEscaping -> {
                // do nothing
            }
        }

        return escapedString
    }

    @JvmStatic
    fun getHumanReadableNumber(count: Long): String {
        if (count < 1000) return "" + count
        val exp = (Math.log(count.toDouble()) / Math.log(1000.0)).toInt()
        return String.format(Locale.getDefault(), "%.1f%c", count / Math.pow(1000.0, exp.toDouble()), "kMGTPE"[exp - 1])
    }

    @JvmStatic
    fun convertSecondsToMinuteSeconds(timeInSeconds: Int): String {
        if (timeInSeconds < 0)
            return "00:00"
        val minutes = (timeInSeconds / 60).toString().padStart(2, '0')
        val seconds = (timeInSeconds % 60).toString().padStart(2, '0')
        return minutes + ":" + seconds
    }

    @JvmStatic
    fun convertSecondsToDaysHoursMinuteSeconds(timeInSeconds: Long, countryCode: String): String {
        val days = TimeUnit.SECONDS.toDays(timeInSeconds)
        val hours = TimeUnit.SECONDS.toHours(timeInSeconds) % 24
        val minutes = TimeUnit.SECONDS.toMinutes(timeInSeconds) % 60
        val seconds = TimeUnit.SECONDS.toSeconds(timeInSeconds) % 60
        val dayString: String = localized("globals.day.short", countryCode)
        val hourString: String = localized("globals.hour.short", countryCode)
        val minuteString: String = localized("globals.minute.short", countryCode)
        val secondString: String = localized("globals.second.short", countryCode)
        return when {
            days.toInt() > 0 -> String.format("%d%s %d%s %d%s %d%s", days, dayString, hours, hourString, minutes, minuteString, seconds, secondString)
            hours.toInt() > 0 -> String.format("%d%s %d%s %d%s", hours, hourString, minutes, minuteString, seconds, secondString)
            minutes.toInt() > 0 -> String.format("%d%s %d%s", minutes, minuteString, seconds, secondString)
            else -> String.format("%d%s", seconds, secondString)
        }
    }

    @JvmStatic
    fun convertSecondsToDaysHoursMinuteSecondsTrimmed(timeInSeconds: Long, countryCode: String): String {
        val days = TimeUnit.SECONDS.toDays(timeInSeconds)
        val hours = TimeUnit.SECONDS.toHours(timeInSeconds) % 24
        val minutes = TimeUnit.SECONDS.toMinutes(timeInSeconds) % 60
        val seconds = TimeUnit.SECONDS.toSeconds(timeInSeconds) % 60
        val dayString: String = localized("globals.day.short", countryCode)
        val hourString: String = localized("globals.hour.short", countryCode)
        val minuteString: String = localized("globals.minute.short", countryCode)
        val secondString: String = localized("globals.second.short", countryCode)
        val texts = ArrayDeque<String>()
        texts.add(String.format("%d%s", days, dayString))
        texts.add(String.format("%d%s", hours, hourString))
        texts.add(String.format("%d%s", minutes, minuteString))
        texts.add(String.format("%d%s", seconds, secondString))
        while (texts.peekFirst()?.startsWith("0") == true) {
            texts.removeFirst()
        }
        while (texts.peekLast()?.startsWith("0") == true) {
            texts.removeLast()
        }
        return texts.joinToString(" ")
    }
}
