/*
 * Shows the academy catalog as a list of stages that expand to show their grades and subjects. The
 * public CatalogScreen loads the catalog through rememberResult and Api.catalog. On success it
 * hands the JSON to the private overload, which lays out a LazyColumn with a title and one item
 * per stage. A single MutableState holding a stage id is shared by every stage item.
 * CatalogStageCardContent reads and writes that state, so opening one stage closes any other.
 */
package com.jaltarel.academy

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Book
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import org.json.JSONObject

@Composable
private fun CatalogScreen(modifier: Modifier, catalog: JSONObject) {
    // Id of the stage whose grades are currently shown, or null when all are collapsed.
    val expanded = remember { mutableStateOf<String?>(null) }
    // A missing or non-array "stages" falls back to an empty array, so only the heading is shown.
    val stages = catalog.optJSONArray("stages") ?: JSONArray()
    // Entries that are not JSON objects are dropped here, so item indices below count only real
    // stages.
    val stageList = (0 until stages.length()).mapNotNull { stages.optJSONObject(it) }
    LazyColumn(modifier = modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Text(
                "المواد المتاحة في الأكاديمية",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold
            )
            Text("اختر المرحلة لعرض الصفوف والمواد.", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(14.dp))
        }
        // LazyColumn keys must be unique, so stages need distinct "id" values.
        items(stageList.size, key = { stageList[it].optString("id") }, itemContent = CatalogItemContent(stageList, expanded).content)
    }
}

/** Loads the public catalog and lists its stages; a failed load shows the error. */
@Composable
fun CatalogScreen() {
    // Composes nothing while rememberResult yields null.
    val r = rememberResult { Api.catalog(it) } ?: return
    val catalog = r.json
    // Both checks are needed: a 200 response with no parsed body still falls through to the error
    // card.
    if (r.code in 200..299 && catalog != null) CatalogScreen(Modifier, catalog)
    else Column(Modifier.padding(16.dp)) { MessageCard(r.errorMessage()) }
}

/** The body of one stage card: its header row, and its grades and subjects while expanded. */
@Composable
fun CatalogStageCardContent(stageId: String, grades: JSONArray, expandedState: MutableState<String?>, stage: JSONObject) {
    // Writing through this delegate updates the shared state, so every card holding the same state
    // recomposes.
    var expanded by expandedState
    Column(modifier = Modifier.padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable { expanded = if (expanded == stageId) null else stageId },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.Book, contentDescription = null, tint = GoldDark)
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(stage.optString("nameAr"), style = MaterialTheme.typography.titleMedium)
                // Counts raw array entries, including any non-object ones that the loop below
                // skips.
                Text("${grades.length()} صفوف", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            }
            Text(if (expanded == stageId) "إخفاء" else "عرض", color = GoldDark, fontWeight = FontWeight.Bold)
        }
        if (expanded == stageId) {
            Spacer(Modifier.height(10.dp))
            for (gradeIndex in 0 until grades.length()) {
                // Non-object grade entries are skipped instead of failing the whole card.
                val grade = grades.optJSONObject(gradeIndex) ?: continue
                val subjects = grade.optJSONArray("subjects") ?: JSONArray()
                Text(grade.optString("nameAr"), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(4.dp))
                Text(
                    (0 until subjects.length())
                        .mapNotNull { subjects.optJSONObject(it)?.optString("nameAr") }
                        .joinToString(" • "),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(10.dp))
            }
        }
    }
}
