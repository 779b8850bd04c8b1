/*
 * Looks up the item at an index and returns its content type from the given function.
 */
package com.jaltarel.academy

internal class ChildClassContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
