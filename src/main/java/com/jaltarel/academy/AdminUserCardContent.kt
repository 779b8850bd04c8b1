/*
 * Renders one admin user row from a JSONObject: an icon, the user's name, a line of contact
 * details, and a button that unbinds the user's device. The button launches a coroutine on the
 * caller's scope, calls Api.adminUnbindDevice with the user's id, then writes a result message
 * into msg and increments reload.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

@Composable
internal fun ColumnScope.AdminUserCardContent(
    scope: CoroutineScope,
    ctx: Context,
    u: JSONObject,
    msg: MutableState<String>,
    reload: MutableState<Int>,
) {
    Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Person, null, tint = GoldDark)
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column the row's remaining width, so the button stays at the
        // row's end.
        Column(Modifier.weight(1f)) {
            Text(str(u, "fullName", "name").ifBlank { "مستخدم" }, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            Text(listOf(str(u, "email"), str(u, "role"), str(u, "status")).filter { it.isNotBlank() }.joinToString(" • "), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        OutlinedButton(
            onClick = {
                scope.launch {
                    val r = Api.adminUnbindDevice(ctx, str(u, "id", "userId"))
                    // Any 2xx status counts as success; any other status takes its text from
                    // r.errorMessage, given a default.
                    msg.value = if (r.code in 200..299) "تم فك ربط جهاز المستخدم." else r.errorMessage("تعذّر فك الربط.")
                    // reload is incremented after success and failure alike, so anything observing
                    // it gets a signal after every attempt.
                    reload.value++
                }
            },
        ) { Text("فك ربط الجهاز") }
    }
}
