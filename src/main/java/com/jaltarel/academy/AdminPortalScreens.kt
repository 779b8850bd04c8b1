/*
 * Admin portal screens in Jetpack Compose. Each public screen first checks loggedIn and shows the
 * login card instead when it is false. Most of them then load their data through rememberResult
 * and lay it out in ScreenColumn. Lists come out of the response through listOrError, which adds
 * an error card and stops the list when the status is not 2xx. Screens with actions hold a msg
 * state for feedback and a reload counter, and bumping that counter re-runs the load. TotpScreen
 * instead walks an enrol-then-confirm flow driven by its secret and msg states.
 */
package com.jaltarel.academy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

@Composable
private fun FiguresCard(title: String, r: Api.Result) {
    // A non-2xx response replaces the whole card with the error message, so a failed figure shows
    // no title.
    if (r.code !in 200..299) return MessageCard(r.errorMessage())
    SurfaceCard {
        Text(title, color = GoldDark, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        // A response whose body is a top-level array is summarised only by its element count.
        r.array?.let { Text("العدد: ${it.length()}") }
        // Each top-level field becomes one line: arrays show their length and anything else its
        // string form. For example, {"books": [a, b, c], "ready": true} gives the lines books: 3
        // and ready: true, while a nested object is printed as its whole JSON text.
        r.json?.let { o -> o.keys().forEach { k -> val v = o.opt(k); Text("$k: ${if (v is JSONArray) v.length() else v}") } }
    }
}

@Composable fun AdminDashboardScreen(loggedIn: Boolean, mustEnroll: Boolean, onLogin: () -> Unit, onEnroll: () -> Unit) {
    if (!loggedIn) return LoginRequiredCard(onLogin)
    // Four independent loads start together, one per figure, and each entry stays null until its
    // own answer arrives.
    val figures = listOf(
        "حالة مكتبة RAG" to rememberResult { Api.adminRagStatus(it) },
        "استخدام الذكاء الاصطناعي" to rememberResult { Api.adminAiUsage(it) },
        "إحصاءات المكتبة المرجعية" to rememberResult { Api.adminReferenceStats(it) },
        "الجلسات المباشرة" to rememberResult { Api.adminLiveSessions(it) },
    )
    ScreenColumn {
        item(content = adminDashboardTitle)
        if (mustEnroll) item {
            SurfaceCard {
                Text("يجب تفعيل التحقق بخطوتين لحساب الإدارة قبل المتابعة.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                Button(onEnroll, colors = ButtonDefaults.buttonColors(containerColor = GoldDark), content = enableTwoStepButtonText)
            }
        }
        // Figures still loading are left out rather than shown as placeholders, so the cards
        // appear as their answers come back, each in its fixed slot.
        figures.forEach { (title, r) -> if (r != null) item { FiguresCard(title, r) } }
        item(content = ragNoteText)
    }
}

@Composable fun AdminUsersScreen(loggedIn: Boolean, onLogin: () -> Unit) {
    if (!loggedIn) return LoginRequiredCard(onLogin)
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val query = remember { mutableStateOf("") }
    val users = remember { mutableStateOf(JSONArray()) }
    val error = remember { mutableStateOf("") }
    val msg = remember { mutableStateOf("") }
    val reload = remember { mutableStateOf(0) }
    val searched = remember { mutableStateOf(false) }
    // Keyed on the reload counter, the search runs once on entry with the query still empty and
    // again each time the search icon bumps the counter. searched turns true only after the first
    // search call returns, which keeps the no-results card hidden before then.
    LaunchedEffect(reload.value) { error.value = ""; searchAdminUsers(ctx, query, users, error); searched.value = true }
    val list = users.value.objects()
    ScreenColumn {
        item { TextInput(query, searchByEmailLabel, trailingIcon = { IconButton({ reload.value++ }, content = searchIcon) }) }
        if (msg.value.isNotBlank()) item { MessageCard(msg.value) }
        // An error card takes the place of the no-results card, so the empty message shows only
        // when the last search ended without an error.
        if (error.value.isNotBlank()) item { MessageCard(error.value) }
        else if (searched.value && list.isEmpty()) item { MessageCard("لا يوجد مستخدمون مطابقون.") }
        // Lazy-list keys must be unique, so each user needs a distinct id or userId; a user with
        // neither gets an empty key.
        items(list.size, key = AdminUsersItemKeyAt({ u: JSONObject -> u.str("id", "userId") }, list),
            contentType = AdminUsersContentTypeAt(AdminUsersNullContentType, list)) { AdminUsersItemContent(list, scope, ctx, msg, reload, it) }
    }
}

@Composable fun AdminTeachersScreen(loggedIn: Boolean, onLogin: () -> Unit) {
    if (!loggedIn) return LoginRequiredCard(onLogin)
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val msg = remember { mutableStateOf("") }
    val reload = remember { mutableStateOf(0) }
    // Keyed on reload.value, so the list is fetched again whenever an action bumps the counter.
    // rememberResult does not reset its state, so the previous list stays on screen until the new
    // answer arrives. Until the first answer the screen renders nothing.
    val r = rememberResult(reload.value) { Api.adminTeachers(it) } ?: return
    ScreenColumn {
        // The action message is added before the list so it still shows when the reload itself
        // fails.
        if (msg.value.isNotBlank()) item { MessageCard(msg.value) }
        // On a failed load listOrError has already added the error card, and returning from the
        // builder leaves out the list rows.
        val list = listOrError(r, "teachers", "items") ?: return@ScreenColumn
        if (list.isEmpty()) item { MessageCard("لا يوجد معلمون.") }
        items(list.size, key = { list[it].str("id", "userId") }) {
            val t = list[it]
            val id = t.str("id", "userId")
            SurfaceCard {
                Text(t.str("fullName", "name").ifBlank { "معلم" }, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                // Only the non-blank parts are joined, so a teacher with an email and no status
                // shows the email alone, without the bullet.
                Text(listOf(t.str("email"), t.str("teacherApproval", "status")).filter { s -> s.isNotBlank() }.joinToString(" • "),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both actions receive this row's id together with the screen's own msg and
                    // reload states.
                    Button(ApproveTeacherAction(scope, ctx, id, msg, reload), colors = ButtonDefaults.buttonColors(containerColor = Emerald), content = approveRow)
                    OutlinedButton(RejectTeacherAction(scope, ctx, id, msg, reload), content = rejectRow)
                }
            }
        }
    }
}

@Composable fun AdminPaymentsScreen(loggedIn: Boolean, onLogin: () -> Unit) {
    if (!loggedIn) return LoginRequiredCard(onLogin)
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val msg = remember { mutableStateOf("") }
    val reload = remember { mutableStateOf(0) }
    val r = rememberResult(reload.value) { Api.adminPaymentRequests(it) } ?: return
    ScreenColumn {
        if (msg.value.isNotBlank()) item { MessageCard(msg.value) }
        val list = listOrError(r, "requests", "items") ?: return@ScreenColumn
        if (list.isEmpty()) item { MessageCard("لا توجد طلبات دفع.") }
        // Payment requests are keyed by id alone, with no fallback field, so every request needs a
        // distinct id.
        items(list.size, key = AdminPaymentsKey({ it.str("id") }, list), contentType = AdminPaymentsContentType(AdminPaymentsNoContentType, list)) {
            AdminPaymentsItem(list, scope, ctx, msg, reload)(this, it)
        }
    }
}

@Composable fun AdminAuditScreen(loggedIn: Boolean, onLogin: () -> Unit) {
    if (!loggedIn) return LoginRequiredCard(onLogin)
    // No keys are passed, so the log loads once each time the screen enters composition and is not
    // refreshed after that.
    val r = rememberResult { Api.adminAuditLog(it) } ?: return
    ScreenColumn {
        item { SectionTitle("سجل التدقيق") }
        // Entries are read from a top-level array, else from items, else from entries.
        val list = listOrError(r, "items", "entries") ?: return@ScreenColumn
        if (list.isEmpty()) item { MessageCard("لا أحداث مسجلة بعد.") }
        items(list.size, key = AdminAuditItemKey({ (it as JSONObject).str("id") }, list),
            contentType = AdminAuditItemContentType(AdminAuditNoContentType, list)) { AdminAuditItemContent(list)(this, it) }
    }
}

@Composable fun TotpScreen(loggedIn: Boolean, onLogin: () -> Unit, onDone: () -> Unit) {
    if (!loggedIn) return LoginRequiredCard(onLogin)
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    val secret = remember { mutableStateOf<JSONObject?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val msg = remember { mutableStateOf<String?>(null) }
    val code = remember { mutableStateOf("") }
    val s = secret.value
    ScreenColumn {
        item { SectionTitle("التحقق بخطوتين") }
        // The start button shows only while there is neither a secret nor a success message, so it
        // does not return after confirmation.
        if (s == null && msg.value == null) item {
            // busy disables this button while the request runs, and the previous error is cleared
            // first.
            GoldButton("بدء التفعيل", { busy.value = true; error.value = null; scope.launch { totpEnrollAction(ctx, busy, secret, error) } }, !busy.value)
        }
        if (s != null) {
            item {
                SurfaceCard {
                    Text("أضف هذا المفتاح إلى تطبيق المصادقة ثم أدخل الرمز الذي يظهر فيه.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // The secret and the otpauth link sit in a SelectionContainer so the user can
                    // copy them into an authenticator app. The link is read from otpauthUrl, else
                    // from otpauthUri.
                    SelectionContainer { Column { Text(s.str("secret"), color = GoldDark, fontWeight = FontWeight.Bold); Text(s.str("otpauthUrl", "otpauthUri")) } }
                }
            }
            item { TextInput(code, { Text("رمز التحقق") }) }
            item {
                // Confirm stays disabled while a request is running or while no code has been
                // typed.
                GoldButton("تأكيد", { busy.value = true; error.value = null; scope.launch { totpConfirmAction(ctx, code, busy, msg, secret, error) } },
                    !busy.value && code.value.isNotBlank())
            }
        }
        error.value?.let { item { MessageCard(it) } }
        // A success message also adds a continue button, which hands control back through onDone.
        msg.value?.let { item { MessageCard(it) }; item { GoldButton("متابعة", onDone) } }
    }
}
