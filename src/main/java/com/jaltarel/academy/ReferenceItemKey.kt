/*
 * Adapts an item-based key function into one taking a list index.
 */
package com.jaltarel.academy

class ReferenceItemKey(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
