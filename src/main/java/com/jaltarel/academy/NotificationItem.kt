/*
 * Renders one entry of the notifications list as a card, with a bell icon beside a column of
 * title, body and, when present, a creation time. The caller passes an index into the shared items
 * list. The entry at that index must be a JSONObject, and its fields fill the texts.
 */
package com.jaltarel.academy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/**
 * Card shown for one entry of the notifications list.
 */
class NotificationItem(private val items: List<Any?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException for any entry that is not a JSONObject, and
        // items[index] throws for an index outside the list.
        val notification = items[index] as JSONObject
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                // Alignment.Top keeps the icon level with the title line even when the body wraps
                // onto several lines.
                Row(modifier = Modifier.padding(14.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // A null contentDescription leaves the icon unannounced by accessibility
                    // services, so only the texts are read.
                    Icon(Icons.Filled.Notifications, contentDescription = null, tint = GoldDark)
                    Spacer(Modifier.width(10.dp))
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // The heading is read with the keys title and subject, and the body below
                        // with body, message and text.
                        Text(notification.str("title", "subject"), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                        Text(notification.str("body", "message", "text"), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                        val createdAt = notification.str("createdAt", "sentAt")
                        // The time row is left out when str returns an empty or whitespace-only
                        // string, so the card never shows a blank third line.
                        if (createdAt.isNotBlank()) Text(createdAt, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
                    }
                }
            }
    }
}
