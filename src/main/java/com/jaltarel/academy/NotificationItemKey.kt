/*
 * Adapts a per-item key function into one that takes a list index.
 */
package com.jaltarel.academy

/**
 * Maps a list index to the key of the item at that index.
 */
class NotificationItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
