/*
 * Looks up a localized text, in the current language unless one is passed.
 */
package com.cylelix.lom.extensions

import com.cylelix.lom.utils.localization.LocalizationManager

fun localized(key: String, languageCode: String = LocalizationManager.getCurrentLanguageCode()): String =
        LocalizationManager.localizedString(key, languageCode)
