package com.cylelix.framework.utils

object ValuesUtils {
    /** Any value as text; null as empty text. */
    @JvmStatic
    fun stringFromObject(value: Any?): String = value?.toString() ?: ""
}
