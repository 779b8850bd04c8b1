package com.jaltarel.academy

/**
 * Returns null for every item, so the lazy list keys items by position.
 */
object PlansScreenDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
