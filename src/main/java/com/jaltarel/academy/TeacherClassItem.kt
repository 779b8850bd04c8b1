/*
 * Renders one class from a list of JSON objects as a clickable card. The list position picks the
 * object, a few fields are read through str with two candidate keys each, and a tap passes the
 * class id and name to onOpen. The caller's index must stay within items.
 */
package com.jaltarel.academy

import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONObject

// Row content for one class in the teacher's class list; clicking the card opens the class.
class TeacherClassItem(
    private val items: List<JSONObject>,
    private val onOpen: (String, String) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        val clsId = str(item, "id", "classId")
        // When the name is blank, a fixed label is used, so the title line never renders empty.
        val clsName = str(item, "title", "name").ifBlank { "فصل" }
        val colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        val shape = RoundedCornerShape(16.dp)
        // Keyed on the callback, id and name, so the click lambda survives recomposition and is
        // rebuilt only when one of them changes.
        val onClick = remember(onOpen, clsId, clsName) {
            { onOpen(clsId, clsName) }
        }
        Card(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
            shape = shape,
            colors = colors
        ) {
            Row(
                modifier = Modifier.padding(14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Filled.School,
                    contentDescription = null,
                    tint = GoldDark
                )
                Spacer(Modifier.width(10.dp))
                // Weight 1 gives the text column all the width the icon and trailing label leave,
                // so a long name cannot push the label off the card.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = clsName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                    // Subject, grade and student count, skipping the blank ones
                    val meta = listOf(
                        str(item, "subjectName", "subject"),
                        str(item, "gradeName", "grade"),
                        if (item.has("studentsCount")) "${item.optInt("studentsCount")} طالبًا" else ""
                    ).filter { it.isNotBlank() }.joinToString(" • ")
                    // When every part is blank, the second line is left out.
                    if (meta.isNotBlank()) {
                        Text(text = meta, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                    }
                }
                Text(text = "فتح", color = GoldDark, fontWeight = FontWeight.Bold)
            }
        }
    }
}
