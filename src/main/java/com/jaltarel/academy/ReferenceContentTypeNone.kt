package com.jaltarel.academy

/**
 * Returns null for every item, so all rows share one content type.
 */
object ReferenceContentTypeNone : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
