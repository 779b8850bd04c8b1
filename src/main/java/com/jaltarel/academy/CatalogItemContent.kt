/*
 * Supplies the item lambda for a lazy list. Each index selects a JSON object from items and reads
 * its "id" and "grades"; grades is an empty array when it is missing or not an array. It then
 * renders CatalogStageCardContent inside a full-width card with 18dp rounded corners.
 */
package com.jaltarel.academy

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every card built here gets the same expandedDelegate, so all cards share one nullable string
 * state. index must be below items.size, or items[index] throws.
 */
class CatalogItemContent(
    private val items: List<JSONObject>,
    private val expandedDelegate: MutableState<String?>,
) {
    // Item content for the catalog list: one card per stage with its grades
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val it = items[index]
        val id = it.optString("id")
        val grades = it.optJSONArray("grades") ?: JSONArray()
        val colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        val shape = RoundedCornerShape(18.dp)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            colors = colors,
            content = { CatalogStageCardContent(id, grades, expandedDelegate, it) },
        )
    }
}
