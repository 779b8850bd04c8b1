/*
 * Content-type function that returns null for every item it receives.
 */
package com.jaltarel.academy

object TeacherClassDefaultContentType : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
