/*
 * Turns a list index into a content type by applying contentType to that item.
 */
package com.jaltarel.academy

class AdminAuditItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? { return contentType(items[index]) }
}
