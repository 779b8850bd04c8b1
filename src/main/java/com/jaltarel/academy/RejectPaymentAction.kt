/*
 * Rejects a payment request by id in a coroutine launched on scope. It sets msg to a success or
 * error text, then adds one to reload.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RejectPaymentAction(private val scope: CoroutineScope,
                          private val ctx: Context,
                          private val id: String,
                          private val msg: MutableState<String>,
                          private val reload: MutableState<Int>) : () -> Unit {

    // @formatter:off
    override fun invoke() { scope.launch {
        val resp = Api.adminRejectPayment(ctx, id)
        // Codes from 200 to 299 count as success. Other codes take their text from errorMessage,
        // with a default.
        msg.value = if (resp.code in 200..299) "تم رفض الطلب." else resp.errorMessage("تعذّر الرفض.")
        // This runs on failure too, so the counter changes after every attempt, for example from 3
        // to 4.
        reload.value = reload.value + 1
    }}
    // @formatter:on
}
