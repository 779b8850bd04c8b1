/*
 * Logs in with the trimmed email and untrimmed password, then hands the response to loginFinish
 * with busy, challenge and error.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun loginRequest(
    ctx: Context,
    email: MutableState<String>,
    password: MutableState<String>,
    onDone: () -> Unit,
    busy: MutableState<Boolean>,
    challenge: MutableState<String?>,
    error: MutableState<String?>,
) {
    val r = Api.login(ctx, email.value.trim(), password.value)
    loginFinish(ctx, onDone, busy, challenge, error, r)
}
