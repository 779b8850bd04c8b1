/*
 * Binds a fixed id and title into a no-argument open callback.
 */
package com.jaltarel.academy

internal class OpenTeacherClass(
    private val onOpen: (String, String) -> Unit,
    private val id: String,
    private val title: String
) : () -> Unit {
    override fun invoke() = onOpen(id, title)
}
