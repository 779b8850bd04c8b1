/*
 * Function object that ignores its argument and always returns null.
 */
package com.jaltarel.academy

internal object ChildDetailGroupANullKey : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
