package com.jaltarel.academy

/**
 * Gives every item a null content type, whatever the item is.
 */
internal object ClassesItemNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
