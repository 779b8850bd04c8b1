/*
 * Draws one plan card for a lazy list row. It reads the plan JSON object at the given index and
 * shows its name, price and duration, a fixed description, and a subscribe button that calls
 * onRegister.
 */
package com.jaltarel.academy

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

class PlansScreenItemContent(
    private val items: List<Any?>,
    private val onRegister: () -> Unit,
) {
    /**
     * Runs once for each composed row. The index comes from the lazy list and must fall within
     * items, or the lookup throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every item must be a JSONObject; anything else throws ClassCastException here.
        val it = items[index] as JSONObject
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Column(Modifier.padding(18.dp)) {
                Text(
                    str(it, "nameAr", "name"),
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.height(4.dp))
                // When a field is missing, optString gives an empty string and optInt gives 0. A
                // plan without durationDays therefore shows 0 days instead of failing.
                Text(
                    "${it.optString("priceEgp")} جنيه — ${it.optInt("durationDays")} يومًا",
                    style = MaterialTheme.typography.headlineMedium,
                    color = GoldDark
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    "شرح كامل لمرحلتك وصفّك وموادك، مدرّس ذكاء اصطناعي مستشهد بالمصدر، بطاقات واختبارات وطبقة دمج كاملة.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(Modifier.height(12.dp))
                GoldButton(
                    "اشترك في هذه الخطة",
                    onClick = remember(onRegister) { { onRegister() } }
                )
            }
        }
    }
}
