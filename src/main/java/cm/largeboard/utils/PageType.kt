/*
 * Names the page kinds; VIDEO is the only one.
 */
package cm.largeboard.utils

enum class PageType {
    VIDEO
}
