/*
 * Draws one admin payment request as a card: a title from the user and plan, a detail line from
 * amount, method, status and creation time, and approve and reject buttons. An instance holds the
 * row list plus the shared coroutine scope, context and the msg and reload states. invoke is
 * called per index from a LazyItemScope and reads items[index]. Each button's click handler is an
 * action object built from that row's id and those shared states.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class AdminPaymentsItem(
    private val items: List<JSONObject>,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val msg: MutableState<String>,
    private val reload: MutableState<Int>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, since List.get throws on an out-of-range index.
        val p = items[index]
        // The row id is a remember key for both click actions below, so each row keeps its own
        // handlers.
        val id = str(p, "id")
        val colors =
            CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        Card(Modifier.fillMaxWidth(), RoundedCornerShape(14.dp), colors) {
            Column(Modifier.padding(14.dp)) {
                // Blank parts are dropped before joining with a bullet, so no stray separators
                // appear; if both are blank, the title falls back to the Arabic for "payment
                // request".
                Text(
                    listOf(
                        str(p, "userEmail", "email"),
                        str(p, "planName", "planCode"),
                    )
                        .filter { it.isNotBlank() }
                        .joinToString(" • ")
                        .ifBlank { "طلب دفع" },
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                )
                // The amount appears only when amountEgp exists, followed by the Arabic word for
                // pound; for example, 150 becomes "150 جنيه".
                val sub = listOf(
                    if (p.has("amountEgp")) "${p.optString("amountEgp")} جنيه" else "",
                    str(p, "method", "provider"),
                    str(p, "status"),
                    str(p, "createdAt"),
                ).filter { it.isNotBlank() }.joinToString(" • ")
                // When every part is blank, the detail line is left out rather than drawn as an
                // empty Text.
                if (sub.isNotBlank()) {
                    Text(
                        sub,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Spacer(Modifier.height(8.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Button(
                        remember(coroutineScope, context, id) {
                            ApprovePaymentAction(coroutineScope, context, id, msg, reload)
                        },
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Emerald),
                    ) {
                        approveAndActivateText()
                    }
                    // Reject is an outlined button beside the filled approve button, and its
                    // handler is cached on the same keys.
                    OutlinedButton(
                        remember(coroutineScope, context, id) {
                            RejectPaymentAction(coroutineScope, context, id, msg, reload)
                        },
                    ) {
                        rejectText()
                    }
                }
            }
        }
    }
}
