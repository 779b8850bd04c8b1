/*
 * Looks up the entry at the given index, treats it as a JSON object, and wraps the output of
 * ChildClassCardContent in a 14 dp rounded card coloured with the theme's surface colour.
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

// Renders one of the child's classes as a full-width card.
internal class ChildClassItemContent(
    private val items: List<*>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // This cast throws during composition if the element is not a JSONObject, so the list must
        // hold only JSON objects.
        val item = items[index] as JSONObject
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
            ChildClassCardContent(item)
        }
    }
}
