/*
 * Approves a payment by id in a coroutine launched on scope. It then writes the result text to msg
 * and adds one to the reload counter.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ApprovePaymentAction(
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val id: String,
    private val msg: MutableState<String>,
    private val reload: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val resp = Api.adminApprovePayment(ctx, id)
            // Any code from 200 to 299 is success. Other codes get their text from errorMessage,
            // which is passed a default.
            msg.value = if (resp.code in 200..299) "تم تفعيل الاشتراك." else resp.errorMessage("تعذّر التفعيل.")
            reload.value = reload.value + 1
        }
    }
}
