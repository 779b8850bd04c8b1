/*
 * Draws one reference list row as a full-width rounded card built from the JSON object at the
 * given index. Tapping the card passes that entry's id and title to onOpen.
 */
package com.jaltarel.academy

import androidx.compose.foundation.clickable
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

@Composable
fun LazyItemScope.ReferenceItem(
    items: List<*>,
    index: Int,
    onOpen: (bookId: String, bookTitle: String) -> Unit
) {
    // Throws ClassCastException if the element is not a JSONObject.
    val b = items[index] as JSONObject
    val id = str(b, "id", "bookId")
    // A blank title falls back to a fixed placeholder, so neither the card nor the callback gets
    // an empty title.
    val title = str(b, "title", "name").ifBlank { "كتاب" }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onOpen(id, title) },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        ReferenceCardContent(title = title, b = b)
    }
}
