/*
 * Draws one row in a lazy list of children. It reads the JSON object at the given index and shows
 * the child's name and an optional grade in a tappable card. A tap hands the student id and name
 * to onOpen. Each field is read through str, which is given several possible keys.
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
import androidx.compose.material.icons.filled.FamilyRestroom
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

@Composable
fun LazyItemScope.ChildrenItemContent(items: List<Any?>, onOpen: (String, String) -> Unit, index: Int) {
    // Throws if the item at index is not a JSONObject, so items must hold only JSON objects and
    // index must be in range.
    val c = items[index] as JSONObject
    val sid = c.str("studentId", "id", "userId")
    // A blank name falls back to a fixed placeholder, and onOpen receives that placeholder too.
    val name = c.str("fullName", "name").ifBlank { "طالب" }
    Card(
        modifier = Modifier.fillMaxWidth()
            .clickable(
                onClick = remember(
                    onOpen,
                    sid,
                    name,
                ) { ChildrenOpenAction(onOpen, sid, name) }),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Row(
            Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so it has a null content description.
            Icon(Icons.Filled.FamilyRestroom, null, tint = GoldDark)
            Spacer(Modifier.width(10.dp))
            // weight(1f) makes the column fill the space between the icon and the trailing label,
            // which keeps the label at the end of the row.
            Column(Modifier.weight(1f)) {
                Text(name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                val grade = c.str("gradeName", "grade", "stageName")
                // When the grade lookup yields a blank string, the second line is left out
                // entirely.
                if (grade.isNotBlank()) {
                    Text(
                        grade,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            // This label is fixed text, and the whole card handles the tap.
            Text("متابعة", color = GoldDark, fontWeight = FontWeight.Bold)
        }
    }
}
