/*
 * Draws one entry of a lazy list of classes as a tappable card, built from the JSON object at the
 * given index. Each call reads that object's id, title, subject and teacher. Tapping anywhere on
 * the card passes the id and the title shown on the card to onOpen.
 */
package com.jaltarel.academy

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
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

internal class ClassesItemContent(
    private val items: List<JSONObject>,
    private val onOpen: (String, String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Indexes items directly, so index must come from the same list that sized the lazy list.
        val obj = items[index]
        val id = obj.str("id", "classId")
        // A fixed fallback replaces a blank title, so both the card and onOpen always get a
        // non-blank title.
        val title = obj.str("title", "name", "nameAr").ifBlank { "فصل" }
        Card(
            Modifier.fillMaxWidth().clickable { onOpen(id, title) },
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        ) {
            Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.School, null, tint = GoldDark)
                Spacer(Modifier.width(10.dp))
                // weight(1f) gives the text the leftover width, which keeps the trailing label at
                // the end of the row.
                Column(Modifier.weight(1f)) {
                    Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                    // Blank parts are dropped before joining: subject Math and teacher T give
                    // "Math • T", and with the teacher blank it is just "Math".
                    val sub = listOf(obj.str("subjectName", "subject"), obj.str("teacherName", "teacher"))
                        .filter { it.isNotBlank() }.joinToString(" • ")
                    if (sub.isNotBlank()) Text(sub, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Text("فتح", color = GoldDark, fontWeight = FontWeight.Bold)
            }
        }
    }
}
