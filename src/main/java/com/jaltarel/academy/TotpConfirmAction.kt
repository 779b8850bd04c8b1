/*
 * Confirms two-step verification with the entered code and writes the outcome into the caller's
 * Compose states. busy is cleared once the request returns. On success it shows a message listing
 * any recovery codes and clears secretInfo; on failure it sets error from the server's message.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal suspend fun totpConfirmAction(
    context: Context,
    codeState: MutableState<String>,
    busy: MutableState<Boolean>,
    msg: MutableState<String?>,
    secretInfo: MutableState<JSONObject?>,
    error: MutableState<String?>,
) {
    // Surrounding whitespace is trimmed before sending.
    val code = codeState.value.trim()
    val r = Api.totpConfirm(context, code)
    busy.value = false
    if (r.code in 200..299) {
        val codes = r.json?.optJSONArray("recoveryCodes")
        val text =
            if (codes != null && codes.length() > 0) {
                val sb = StringBuilder("تم التفعيل بنجاح. رموز الاسترداد (احفظها الآن): ")
                for (i in 0 until codes.length()) {
                    // For example, codes ["a","b"] give "a، b" after the prefix text.
                    if (i > 0) sb.append("، ")
                    sb.append(codes.optString(i))
                }
                sb.toString()
            } else {
                "تم تفعيل التحقق بخطوتين بنجاح."
            }
        msg.value = text
        // msg is left untouched on failure and error is left untouched on success.
        secretInfo.value = null
    } else {
        error.value = r.errorMessage("تعذّر التأكيد — تحقق من الرمز.")
    }
}
