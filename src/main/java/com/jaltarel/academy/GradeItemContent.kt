/*
 * Reads the item at the index as a JSON object and lays out a padded row inside a rounded surface
 * card, with a bold title that fills the spare width followed by a bold score in GoldDark.
 */
package com.jaltarel.academy

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONObject

// Renders one grade entry: its title (or a generic label) next to its score.
internal class GradeItemContent(
    private val items: List<*>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // This cast throws if the element is not a JSONObject, so the list must hold only JSON
        // objects.
        val item = items[index] as JSONObject
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
            Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                // The title is read through str from the three listed keys, and the next line
                // replaces a blank result with the fixed label.
                val title = str(item, "title", "quizTitle", "subjectName")
                // weight(1f) gives the title all remaining row width, which pushes the score to
                // the row's trailing end in either layout direction.
                Text(text = title.ifBlank { "تقييم" }, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                // The score is read from "score" or "grade" with no fallback label, so a blank
                // result shows an empty text.
                Text(text = str(item, "score", "grade"), color = GoldDark, fontWeight = FontWeight.Bold)
            }
        }
    }
}
