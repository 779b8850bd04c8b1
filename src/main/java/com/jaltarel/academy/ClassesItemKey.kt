/*
 * Turns a per-object key function into the index-based key lambda of a lazy list.
 */
package com.jaltarel.academy

import org.json.JSONObject

internal class ClassesItemKey(
    private val key: (JSONObject) -> Any,
    private val items: List<JSONObject>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
