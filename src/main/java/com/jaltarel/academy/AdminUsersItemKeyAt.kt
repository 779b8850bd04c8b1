package com.jaltarel.academy

/** Key of the item at the given index. */
class AdminUsersItemKeyAt<T>(
    private val key: (T) -> Any, private val items: List<T>,
) : Function1<Int, Any> {
    /**
     * An index outside items throws IndexOutOfBoundsException from List.get.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
