/*
 * Turns an item key function into an index-based key by applying it to items[index].
 */
package com.jaltarel.academy

import org.json.JSONObject

class ClassDetailItemKey(private val key: Function1<Any?, Any>, private val items: List<JSONObject>) : Function1<Int, Any> { override fun invoke(index: Int) = key(items[index]) }
