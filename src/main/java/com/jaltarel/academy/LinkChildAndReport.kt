/*
 * Suspends on Api.linkChild with the trimmed code and counts any status from 200 to 299 as
 * success; otherwise the message comes from result.errorMessage, with a fixed Arabic text as
 * fallback.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState

// Links a child by the entered code, then reports the outcome; on success clears the code and bumps the reload counter.
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun linkChildAndReport(ctx: Context, codeState: MutableState<String>, msgState: MutableState<String>, reloadState: MutableState<Int>) {
    val result = Api.linkChild(ctx, codeState.value.trim())
    if (result.code in 200..299) { msgState.value = "تم ربط الابن بنجاح."; codeState.value = ""; reloadState.value = reloadState.value + 1 }
    else msgState.value = result.errorMessage("تعذّر الربط — تحقق من الرمز.")
}
