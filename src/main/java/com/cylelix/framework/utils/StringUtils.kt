/*
 * Capitalizes a text's first character, turning null into empty text.
 */
package com.cylelix.framework.utils

object StringUtils {
    @JvmStatic
    fun capitalizeFirstLetter(text: String?): String = text?.replaceFirstChar { it.uppercaseChar() } ?: ""
}
