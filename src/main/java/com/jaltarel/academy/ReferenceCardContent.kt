/*
 * Renders the inside of a reference card from a JSON object: a book icon beside a column with the
 * bold title, an optional metadata line and an optional excerpt. A line whose text is blank is
 * left out entirely rather than drawn empty.
 */
package com.jaltarel.academy

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Book
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONObject

@Composable
internal fun ColumnScope.ReferenceCardContent(title: String, b: JSONObject) {
    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Book, null, tint = GoldDark)
        Spacer(Modifier.width(10.dp))
        // Weight 1 lets the text column take all the width left after the icon and spacer.
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            // Blank parts are dropped before joining, so an entry with only an author shows just
            // that name with no stray separator, while both together give "author • category".
            val meta = listOf(str(b, "author"), str(b, "category", "categoryName"))
                .filter { it.isNotBlank() }.joinToString(" • ")
            if (meta.isNotBlank()) {
                Text(
                    meta,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            val txt = str(b, "snippet", "excerpt")
            // Cards without an excerpt stay shorter, and a long one is cut at three lines.
            if (txt.isNotBlank()) {
                Text(
                    txt,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 3
                )
            }
        }
    }
}
