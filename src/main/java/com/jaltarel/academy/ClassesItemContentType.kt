/*
 * Turns a per-object content-type function into the index-based lambda a lazy list expects.
 */
package com.jaltarel.academy

import org.json.JSONObject

internal class ClassesItemContentType(
    private val contentType: (JSONObject) -> Any?,
    private val items: List<JSONObject>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
