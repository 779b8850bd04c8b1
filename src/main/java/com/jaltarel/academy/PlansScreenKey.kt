/*
 * Resolves a list index to the key produced for items[index].
 */
package com.jaltarel.academy

class PlansScreenKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
