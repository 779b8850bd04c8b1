/*
 * Returns null for any item, so every item gets the same null content type.
 */
package com.jaltarel.academy

object ChildrenItemContentType : (Any?) -> Nothing? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Nothing? = null
}
