/*
 * Copies the characters from srcBegin until srcEnd of a string into dst, starting at dstBegin.
 */
package ui.textinput

internal object TextCopyUtils {

    @JvmStatic
    fun copyChars(
        src: String,
        dst: CharArray,
        dstBegin: Int,
        srcBegin: Int,
        srcEnd: Int
    ) {
        src.toCharArray(dst, dstBegin, srcBegin, srcEnd)
    }
}
