/*
 * Function object that discards the item it receives and always returns null.
 */
package com.jaltarel.academy

internal object GradeNoContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
