/*
 * Starts two-step enrolment: it clears busy once the request returns, then stores the response
 * JSON in secretInfo or sets error.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal suspend fun totpEnrollAction(
    context: Context,
    busy: MutableState<Boolean>,
    secretInfo: MutableState<JSONObject?>,
    error: MutableState<String?>,
) {
    val r = Api.totpEnroll(context)
    busy.value = false
    // A 2xx with no JSON body counts as failure.
    if (r.code in 200..299 && r.json != null) {
        secretInfo.value = r.json
    } else {
        error.value = r.errorMessage("تعذّر بدء التفعيل.")
    }
}
