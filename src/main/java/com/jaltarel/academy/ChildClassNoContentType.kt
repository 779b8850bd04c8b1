/*
 * Function object that ignores its argument and always returns null.
 */
package com.jaltarel.academy

internal object ChildClassNoContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
