package com.jaltarel.academy

// Default content type for payment rows: none.
internal object AdminPaymentsNoContentType : (Any?) -> Any? {
    /**
     * Returning null for every item puts all payment rows in one content-type group.
     */
    override fun invoke(item: Any?): Any? = null
}
