/*
 * Click callback that passes the captured id and name to onOpen each time it is invoked.
 */
package com.jaltarel.academy

internal class ChildrenOpenAction(
    private val onOpen: Function2<String, String, Unit>,
    private val id: String,
    private val name: String
) : Function0<Unit> {
    override fun invoke() {
        onOpen.invoke(id, name)
    }
}
