/*
 * Adapts a per-row content-type function so callers look it up by index into items.
 */
package com.jaltarel.academy

import org.json.JSONObject

internal class AdminPaymentsContentType(
    private val contentType: (JSONObject) -> Any?,
    private val items: List<JSONObject>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
