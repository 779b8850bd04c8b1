/*
 * Sends the stored challenge and trimmed code to Api.login2fa and hands the response to
 * loginFinish.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun login2faRequest(
    ctx: Context,
    challenge: MutableState<String?>,
    code: MutableState<String>,
    onDone: () -> Unit,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    // Throws if no challenge is stored.
    val ch = challenge.value!!
    val r = Api.login2fa(ctx, ch, code.value.trim())
    challenge.value = null
    loginFinish(ctx, onDone, busy, challenge, error, r)
}
