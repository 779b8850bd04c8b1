package com.jaltarel.academy

/**
 * Returns null for every item, so all rows share one content type.
 */
object AdminAuditNoContentType : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? { return null }
}
