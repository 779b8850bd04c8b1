/*
 * Resolves a list index to the content type of items[index].
 */
package com.jaltarel.academy

class PlansScreenContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
