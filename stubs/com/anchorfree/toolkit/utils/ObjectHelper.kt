// Stand-in for the maker's toolkit ObjectHelper (not served).
package com.anchorfree.toolkit.utils

object ObjectHelper {
    @JvmStatic
    fun <T> requireNonNull(value: T?): T = value ?: throw NullPointerException()
}
