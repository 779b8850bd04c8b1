/*
 * Wraps a registration callback as a no-argument function that forwards each call.
 */
package com.jaltarel.academy

class PlanRegisterAction(private val onRegister: () -> Unit) : () -> Unit {
    override fun invoke() = onRegister()
}
