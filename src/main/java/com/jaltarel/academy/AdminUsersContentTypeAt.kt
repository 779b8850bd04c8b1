package com.jaltarel.academy

/** Content type of the item at the given index. */
class AdminUsersContentTypeAt<T>(
    private val contentType: (T) -> Any?, private val items: List<T>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws; a null contentType result passes through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
