/*
 * Appends three nullable strings in order, and StringBuilder writes each null as the text null.
 */
package text

object Concat {
    fun of(a: String?, b: String?, c: String?): StringBuilder = StringBuilder().append(a).append(b).append(c)
}
