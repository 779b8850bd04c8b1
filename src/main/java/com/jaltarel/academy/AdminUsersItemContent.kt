/*
 * Wraps AdminUserCardContent in a Material 3 card with the theme's surface colour and 14dp rounded
 * corners. The coroutine scope, context, message state and reload state pass straight through, so
 * any message or reload the card sets lands in the caller's states.
 */
package com.jaltarel.academy

import android.content.Context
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
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

// One row of the admin users list: a full-width card for the user at [index].
@Composable
internal fun LazyItemScope.AdminUsersItemContent(
    items: List<JSONObject>,
    coroutineScope: CoroutineScope,
    context: Context,
    msgState: MutableState<String>,
    reloadState: MutableState<Int>,
    index: Int,
) {
    // Indexes directly, so index must lie within items or this throws IndexOutOfBoundsException.
    val u = items[index]
    val cardColors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    val cardShape = RoundedCornerShape(14.dp)
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = cardShape,
        colors = cardColors,
        content = { AdminUserCardContent(coroutineScope, context, u, msgState, reloadState) },
    )
}
