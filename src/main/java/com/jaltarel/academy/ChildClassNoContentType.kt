/*
 * Function object that ignores its argument and always returns null.
 */
package com.jaltarel.academy

internal object ChildClassNoContentType : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
