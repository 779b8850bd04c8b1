/*
 * Renders one lesson of a class as a card in a lazy list, taking the JSON object at the given
 * index from the list passed in at construction. The card shows a book icon, the lesson title with
 * a fixed fallback label, and a progress label whose colour marks completion.
 */
package com.jaltarel.academy

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.CheckCircle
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

class ClassDetailItemContent(private val items: List<JSONObject>) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
        // The list is indexed directly, so the lazy list's item count must match items.size or
        // this throws.
        val l = items[index]
        Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
            Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Book, null, tint = GoldDark)
                Spacer(Modifier.width(10.dp))
                // Weight 1 lets the text column take the rest of the row's width, which keeps the
                // optional check icon at the end.
                Column(Modifier.weight(1f)) {
                    Text(str(l, "title", "name").ifBlank { "درس" }, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                    // A lesson counts as done when flagged completed or its status is COMPLETED.
                    val done = l.optBoolean("completed") || str(l, "status") == "COMPLETED"
                    Text(if (done) "مكتمل" else "قيد الدراسة", color = if (done) Emerald else MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                }
                // The check icon depends only on the completed flag, so a lesson counted as done
                // only through status COMPLETED gets the done label without the icon.
                if (l.optBoolean("completed")) Icon(Icons.Filled.CheckCircle, null, tint = Emerald)
            }
        }
  }
}
