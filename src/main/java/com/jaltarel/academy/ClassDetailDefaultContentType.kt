/*
 * Content-type function that maps every class-detail item to null.
 */
package com.jaltarel.academy

object ClassDetailDefaultContentType : Function1<Any?, Any?> { override fun invoke(item: Any?) = null }
