/*
 * Turns an index into the key function's result for that list item.
 */
package com.jaltarel.academy

internal class ChildClassKeyAt(
    private val key: Function1<Any?, Any>,
    private val items: List<*>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
