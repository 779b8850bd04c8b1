/*
 * Adapts an item-based content-type function to look items up by list index.
 */
package com.jaltarel.academy

class ReferenceItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
