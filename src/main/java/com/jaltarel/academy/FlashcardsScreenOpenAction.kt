/*
 * Binds a fixed id and title to onOpen, giving a callback that takes no arguments.
 */
package com.jaltarel.academy

internal class FlashcardsScreenOpenAction(
    private val onOpen: (String, String) -> Unit,
    private val id: String,
    private val title: String,
) : () -> Unit {
    override fun invoke() {
        onOpen(id, title)
    }
}
