/*
 * Reports true both for null and for zero-length strings.
 */
package util

object StringUtils {
    fun isEmpty(s: String?) = s.isNullOrEmpty()
}
