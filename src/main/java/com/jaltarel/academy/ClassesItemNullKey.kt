package com.jaltarel.academy

/**
 * Gives every item a null key, whatever the item is.
 */
internal object ClassesItemNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
