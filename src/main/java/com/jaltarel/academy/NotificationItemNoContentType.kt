/*
 * Content type function that returns null for every item.
 */
package com.jaltarel.academy

/**
 * Content type used when none is given: always null.
 */
object NotificationItemNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
