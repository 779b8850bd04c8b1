/*
 * Maps a list index to the key computed for that item.
 */
package com.jaltarel.academy

class TeacherClassKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
