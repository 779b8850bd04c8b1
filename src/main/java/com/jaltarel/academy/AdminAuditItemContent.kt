/*
 * Shows one entry from the list as a full-width card with rounded corners on the surface color.
 * The card's body is passed to AdminAuditCardContent. It is called once per index, the way a lazy
 * list item callback is called.
 */
package com.jaltarel.academy

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

class AdminAuditItemContent(private val items: List<JSONObject>) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must be inside the list's bounds, or the lookup throws.
        val e = items[index]
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface), content = { AdminAuditCardContent(e)(this) })
    }
}
