package com.jaltarel.academy

/** Content type that is always null. */
object AdminUsersNullContentType : Function1<Any?, Nothing?> {
    /**
     * The item is ignored, so every input gets the same null type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
