/*
 * Renders one audit-log JSON entry as a padded column: a bold title from the action and target
 * type, then an optional muted line with the actor role and creation time. Blank parts are dropped
 * before joining.
 */
package com.jaltarel.academy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONObject

class AdminAuditCardContent(private val e: JSONObject) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // @formatter:off
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Blank parts are removed first, so action "DELETE" with an empty target type gives
            // "DELETE" and not "DELETE • ".
            val title = listOf(str(e, "action"), str(e, "targetType")).filter { it.isNotBlank() }.joinToString(" • ")
            // A fixed Arabic label is shown when both title fields are blank.
            val s = if (title.isBlank()) "حدث" else title
            Text(s, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            val line = listOf(str(e, "actorRole"), str(e, "createdAt")).filter { it.isNotBlank() }.joinToString(" • ")
            // The second line is left out when role and time are both blank.
            if (line.isNotBlank()) {
                Text(line, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            }
        }
        // @formatter:on
    }
}
