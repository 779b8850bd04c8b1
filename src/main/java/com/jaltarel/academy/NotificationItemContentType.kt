/*
 * Adapts a per-item content type function into one that takes a list index.
 */
package com.jaltarel.academy

/**
 * Maps a list index to the content type of the item at that index.
 */
class NotificationItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
