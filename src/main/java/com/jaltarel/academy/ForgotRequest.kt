/*
 * Sends a password-reset request for the trimmed email and clears busy before reporting the
 * result.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun forgotRequest(
    ctx: Context,
    email: MutableState<String>,
    busy: MutableState<Boolean>,
    msg: MutableState<String?>,
    error: MutableState<String?>,
) {
    val forgotResp = Api.forgotPassword(ctx, email.value.trim())
    busy.value = false
    // Non-2xx statuses set error; any 2xx sets msg to one fixed text.
    if (forgotResp.code !in 200..299) {
        error.value = forgotResp.errorMessage("تعذّر إرسال الرابط.")
    } else {
        msg.value =
            "إن كان البريد مسجلًا لدينا فسيصلك رابط الاستعادة خلال دقائق."
    }
}
