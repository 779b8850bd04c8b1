/*
 * Binds a class id and title to onOpen as a no-argument click handler.
 */
package com.jaltarel.academy

internal class OpenClassClick(private val onOpen: (String,String)->Unit, private val id: String, private val title: String) : Function0<Unit> { override fun invoke() = onOpen(id, title) }
