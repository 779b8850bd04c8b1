/*
 * Turns a per-item content-type function into a content-type lookup by list index.
 */
package com.jaltarel.academy

class ChildrenItemType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(
        items[index],
    )
}
