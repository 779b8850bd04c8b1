package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// This app is for parent accounts only; any other role is logged out
fun refreshSession(
    ctx: Context, scope: CoroutineScope,
    loggedInState: MutableState<Boolean>, userNameState: MutableState<String?>, roleState: MutableState<String?>,
    approvalState: MutableState<String?>, mustEnrollState: MutableState<Boolean>,
    roleErrorState: MutableState<String?>, destState: MutableState<Dest>,
) {
    var loggedIn by loggedInState
    var userName by userNameState
    var role by roleState
    var teacherApproval by approvalState
    var mustEnroll by mustEnrollState
    var roleError by roleErrorState
    var dest by destState
    loggedIn = Session.token(ctx) != null
    userName = Session.userName(ctx) ?: ""
    // A missing role falls back to "PARENT", so a session with no stored role passes the check
    // in refreshSession.
    role = Session.role(ctx) ?: "PARENT"
    teacherApproval = Session.teacherApproval(ctx) ?: ""
    mustEnroll = Session.mustEnrollTotp(ctx)
    // The role check runs after every refresh. A logged-in session with any role other than
    // PARENT is ended, the user is sent to Login, and roleError opens the dialog below.
    if (loggedIn && role != "PARENT") {
        scope.launch {
            Api.logout(ctx)
            loggedIn = false
            roleError = "هذا التطبيق مخصص لحساب ولي أمر فقط — تم إنهاء جلستك."
            dest = Dest.Login
        }
    }
}
