package com.jaltarel.academy

/**
 * Returns null for every item, so all plans share one content type.
 */
object PlansScreenNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
