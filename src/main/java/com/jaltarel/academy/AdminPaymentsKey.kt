/*
 * Turns a per-row key function into one that takes an index into items.
 */
package com.jaltarel.academy

import org.json.JSONObject

internal class AdminPaymentsKey(
    private val key: (JSONObject) -> Any,
    private val items: List<JSONObject>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
