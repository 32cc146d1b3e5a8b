package com.cylelix.lom.utils.localization

import com.cylelix.lom.LOMCoreApplication

import java.io.IOException
import java.util.Locale
import java.util.Properties

/** The app's texts, one file a language in assets/localization. */
object LocalizationManager {
    private const val DEFAULT_LANGUAGE_CODE = "en"

    private val texts = HashMap<String, Properties?>()

    private fun texts(languageCode: String): Properties? = texts.getOrPut(languageCode) {
        try {
            LOMCoreApplication.get().assets.open("localization/$languageCode.properties").reader(Charsets.UTF_8).use { Properties().apply { load(it) } }
        } catch (e: IOException) {
            null
        }
    }

    /** The device's language when the app has texts for it, else the default. */
    @JvmStatic
    fun getCurrentLanguageCode(): String {
        val deviceLanguageCode = Locale.getDefault().language
        return if (texts(deviceLanguageCode) != null) deviceLanguageCode else DEFAULT_LANGUAGE_CODE
    }

    @JvmStatic
    fun localizedString(key: String, languageCode: String = getCurrentLanguageCode()): String =
            (texts(languageCode) ?: texts(DEFAULT_LANGUAGE_CODE))?.getProperty(key) ?: key
}
