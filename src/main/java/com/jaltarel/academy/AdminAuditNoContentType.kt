/*
 * A content-type function that returns null for every item.
 */
package com.jaltarel.academy

object AdminAuditNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? { return null }
}
