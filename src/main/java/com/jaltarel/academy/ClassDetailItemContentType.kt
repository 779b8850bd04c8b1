/*
 * Turns an item-based content-type function into an index-based one by applying it to
 * items[index].
 */
package com.jaltarel.academy

import org.json.JSONObject

class ClassDetailItemContentType(private val contentType: Function1<Any?, Any?>, private val items: List<JSONObject>) : Function1<Int, Any?> { override fun invoke(index: Int) = contentType(items[index]) }
