/*
 * Signs the user out in three ordered steps: server logout, reloading every session-backed state
 * holder, then forcing navigation to Home.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Logs out, reloads the session state, then returns to the home screen.
suspend fun logoutAndGoHome(
    ctx: Context, scope: CoroutineScope,
    loggedIn: MutableState<Boolean>, userName: MutableState<String?>, role: MutableState<String?>,
    approval: MutableState<String?>, mustEnroll: MutableState<Boolean>,
    roleError: MutableState<String?>, dest: MutableState<Dest>,
) {
    Api.logout(ctx)
    refreshSession(ctx, scope, loggedIn, userName, role, approval, mustEnroll, roleError, dest)
    // Set last so it overrides whatever refreshSession may have assigned to dest.
    dest.value = Dest.Home
}
