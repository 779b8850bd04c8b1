/*
 * Top bar and the public-facing screens: home, plans, login with a second-factor step, parent
 * registration, password reset and the settings-style More list. Screens keep their form fields
 * and their busy and error flags in remembered states. Before launching a request in the
 * composition's coroutine scope they set busy and clear error, then pass those states to the
 * request helper. loginFinish is the shared end of a login request: it turns a response into a 2FA
 * challenge, a saved session followed by onDone, or an error message. All navigation goes through
 * the callbacks the caller supplies.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.json.JSONObject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AcademyTopBar(dark: Boolean, onToggleDark: () -> Unit, loggedIn: Boolean, onLogin: () -> Unit) {
    TopAppBar(
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The logo drawable follows the dark flag, so it swaps together with the theme.
                Image(painterResource(if (dark) R.drawable.logo_dark else R.drawable.logo_light), null, Modifier.size(32.dp))
                Spacer(Modifier.width(10.dp))
                Text(stringResource(R.string.app_name), style = MaterialTheme.typography.titleMedium)
            }
        },
        actions = {
            IconButton(onClick = onToggleDark) {
                // The icon shows the mode a tap switches to: in dark mode it is the light-mode
                // icon with a light-mode description, and the reverse in light mode.
                Icon(if (dark) Icons.Filled.LightMode else Icons.Filled.DarkMode, if (dark) "الوضع الفاتح" else "الوضع الداكن", tint = GoldDark)
            }
            if (!loggedIn) IconButton(onClick = onLogin) { Icon(Icons.AutoMirrored.Filled.Login, "تسجيل الدخول", tint = GoldDark) }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
    )
}

@Composable
fun HomeScreen(
    appName: String,
    loggedIn: Boolean,
    userName: String?,
    onNavLogin: () -> Unit,
    onNavRegister: () -> Unit,
    onBrowseCatalog: () -> Unit,
    onChoosePlan: () -> Unit,
    onMyApp: () -> Unit,
) {
    ScreenColumn {
        item {
            Text("مرحبًا بك في تطبيق $appName", style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.onBackground)
            if (loggedIn) Text("أهلًا، $userName", style = MaterialTheme.typography.titleMedium, color = GoldDark)
        }
        item { MessageCard("تابع دروس أبنائك ودرجاتهم، وتصفح المناهج والمرجع وخطط الاشتراك في مكان واحد.") }
        // Logged-in users get a single entry into their app, while guests get login and
        // registration instead. The catalog and plan buttons below show in both cases.
        if (loggedIn) {
            item { GoldButton("تطبيقي", onMyApp) }
        } else {
            item { GoldButton("تسجيل الدخول", onNavLogin) }
            item { OutlinedButton(onNavRegister, Modifier.fillMaxWidth()) { Text("إنشاء حساب") } }
        }
        item { OutlinedButton(onBrowseCatalog, Modifier.fillMaxWidth()) { Text("تصفح المناهج") } }
        item { OutlinedButton(onChoosePlan, Modifier.fillMaxWidth()) { Text("اختر خطة") } }
    }
}

@Composable
fun PlansScreen(onGetStudent: () -> Unit) {
    // Nothing renders until the plans response arrives.
    val r = rememberResult { Api.plans(it) } ?: return
    // This is the file-level listOf(Api.Result, ...) helper, not the collection builder. It takes
    // a top-level array, else the plans or items array, and remember(r) re-parses only when a new
    // result object arrives.
    val plans = remember(r) { listOf(r, "plans", "items").objects() }
    // The item content is rebuilt only when plans or the callback change, so the same instance is
    // reused across recompositions.
    val content = remember(plans, onGetStudent) { PlansScreenItemContent(plans, PlanRegisterAction(onGetStudent)) }
    ScreenColumn {
        item { SectionTitle("خطط الاشتراك") }
        // The error card does not stop the list: rows are still built from whatever array the body
        // yields.
        if (r.code !in 200..299) item { MessageCard(r.errorMessage()) }
        // Plans are keyed by id, else by code, and these keys must be unique across the list.
        items(
            plans.size,
            key = PlansScreenKey({ str(it as JSONObject, "id", "code") }, plans),
            contentType = PlansScreenContentType(PlansScreenNoContentType, plans),
        ) { content(this, it) }
    }
}

/**
 * Ends a login step: a challenge asks for the 2FA code, tokens are saved and end the login, and
 * anything else shows the server's message.
 */
fun loginFinish(
    ctx: Context,
    onDone: () -> Unit,
    busy: MutableState<Boolean>,
    challenge: MutableState<String?>,
    error: MutableState<String?>,
    r: Api.Result,
) {
    // busy is cleared first so the submit button re-enables whatever the outcome.
    busy.value = false
    val json = r.json
    if (r.code in 200..299 && json != null) {
        // A challenge token takes precedence over an access token: a 2xx body carrying both sends
        // the user to the code step, and nothing is saved.
        val token = json.str("challengeToken")
        if (token.isNotBlank()) {
            // Setting challenge switches LoginScreen to its code form, which passes this state on
            // to the second-factor request.
            challenge.value = token
            return
        }
        // Without a challenge, a non-blank accessToken marks a finished login. The whole body is
        // handed to Session.save before onDone runs.
        if (json.str("accessToken").isNotBlank()) {
            Session.save(ctx, json)
            onDone()
            return
        }
    }
    // This runs for a non-2xx status, a missing JSON body, or a 2xx body with neither token. The
    // Arabic text is the default passed to errorMessage.
    error.value = r.errorMessage("تعذّر تسجيل الدخول — تحقق من البيانات وحاول مرة أخرى.")
}

@Composable
fun LoginScreen(onLoggedIn: () -> Unit, onGoRegister: () -> Unit, onGoForgot: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val challenge = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Shared start for both submit buttons: it marks the screen busy and clears the last error,
    // then runs the request in the composition's scope. That scope is cancelled if the screen
    // leaves composition.
    fun start(step: suspend () -> Unit) {
        busy.value = true
        error.value = null
        scope.launch { step() }
    }
    ScreenColumn {
        item { SectionTitle("تسجيل الدخول") }
        // The form swaps on challenge: null shows the email and password fields, and a token shows
        // the code field for the second step.
        if (challenge.value == null) {
            item { TextInput(email, { Text("البريد الإلكتروني") }) }
            item { TextInput(password, { Text("كلمة المرور") }, password = true) }
            item {
                GoldButton("دخول", { start { loginRequest(ctx, email, password, onLoggedIn, busy, challenge, error) } }, enabled = !busy.value)
            }
        } else {
            item { MessageCard("حسابك محمي بالتحقق بخطوتين — أدخل الرمز المكوّن من 6 أرقام من تطبيق المصادقة.") }
            item { TextInput(code, { Text("رمز التحقق") }) }
            // The code step sends the challenge state together with the typed code.
            item { GoldButton("تأكيد", { start { login2faRequest(ctx, challenge, code, onLoggedIn, busy, error) } }, enabled = !busy.value) }
        }
        error.value?.let { item { MessageCard(it) } }
        item { TextButton(onGoRegister) { Text("ليس لديك حساب؟ أنشئ حسابًا") } }
        item { TextButton(onGoForgot) { Text("نسيت كلمة المرور؟") } }
    }
}

@Composable
fun RegisterScreen(onRegistered: () -> Unit, onGoLogin: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val fullName = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    // Teacher and student fields of submitRegistration; the parent flavour sends none of them.
    val unused = remember { mutableStateOf("") }
    val subjects = remember { mutableStateOf(emptySet<String>()) }
    val stage = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val success = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    ScreenColumn {
        item { SectionTitle("إنشاء حساب ولي أمر") }
        // After a successful registration the form is dropped and only the message and a login
        // button remain; return@ScreenColumn ends the list builder early.
        success.value?.let {
            item { MessageCard(it) }
            item { GoldButton("تسجيل الدخول", onRegistered) }
            return@ScreenColumn
        }
        item { TextInput(fullName, { Text("الاسم الكامل") }) }
        item { TextInput(email, { Text("البريد الإلكتروني") }) }
        item { TextInput(password, { Text("كلمة المرور") }, password = true) }
        item { TextInput(phone, { Text("رقم الهاتف") }) }
        item {
            GoldButton("إنشاء الحساب", {
                busy.value = true
                error.value = null
                scope.launch {
                    // busy, success and error are handed to the call so it can report back through
                    // them. A non-null success then switches this screen to its finished state
                    // above.
                    submitRegistration(ctx, fullName, email, password, phone, unused, unused, unused, unused, subjects, stage, busy, success, error)
                }
            }, enabled = !busy.value)
        }
        error.value?.let { item { MessageCard(it) } }
        item { TextButton(onGoLogin) { Text("لديك حساب؟ سجّل الدخول") } }
    }
}

@Composable
fun ForgotScreen(onGoLogin: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val email = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val msg = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    ScreenColumn {
        item { SectionTitle("استعادة كلمة المرور") }
        item { TextInput(email, { Text("البريد الإلكتروني") }) }
        // Both message states are cleared before each request. The card below shows msg in
        // preference to error when both are set.
        item {
            GoldButton("إرسال رابط الاستعادة", {
                busy.value = true
                msg.value = null
                error.value = null
                scope.launch { forgotRequest(ctx, email, busy, msg, error) }
            }, enabled = !busy.value)
        }
        (msg.value ?: error.value)?.let { item { MessageCard(it) } }
        item { TextButton(onGoLogin) { Text("العودة لتسجيل الدخول") } }
    }
}

@Composable
fun MoreScreen(
    loggedIn: Boolean,
    userName: String?,
    role: String?,
    dark: Boolean,
    onToggleDark: () -> Unit,
    onLogin: () -> Unit,
    onRegister: () -> Unit,
    onNotifications: () -> Unit,
    onGrades: () -> Unit,
    onCatalog: () -> Unit,
    onPlans: () -> Unit,
    onLogout: () -> Unit,
) {
    ScreenColumn {
        item { SectionTitle("المزيد") }
        // A role equal to the build's own ROLE shows that build's label, and any other role is
        // shown as its raw string.
        if (loggedIn) item { MessageCard("$userName — ${if (role == BuildConfig.ROLE) BuildConfig.ROLE_LABEL else role}") }
        item { MoreEntry("الإشعارات", onNotifications) }
        // Only students have a gradebook.
        if (role == "STUDENT") item { MoreEntry("الدرجات", onGrades) }
        item { MoreEntry("المناهج", onCatalog) }
        item { MoreEntry("خطط الاشتراك", onPlans) }
        // Tapping the row or the switch both call onToggleDark. The switch ignores the value it
        // reports and just toggles, with dark as its only source of truth.
        item { MoreEntry("الوضع الداكن", onToggleDark) { Switch(checked = dark, onCheckedChange = { onToggleDark() }) } }
        if (loggedIn) {
            item { OutlinedButton(onLogout, Modifier.fillMaxWidth()) { Text("تسجيل الخروج") } }
        } else {
            item { GoldButton("تسجيل الدخول", onLogin) }
            item { OutlinedButton(onRegister, Modifier.fillMaxWidth()) { Text("إنشاء حساب") } }
        }
    }
}

/**
 * A full-width tappable row. The label takes all the remaining width, which pushes the optional
 * trailing content to the row's end.
 */
@Composable
private fun MoreEntry(text: String, onClick: () -> Unit, trailing: @Composable () -> Unit = {}) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text, Modifier.weight(1f), fontWeight = FontWeight.Bold)
            trailing()
        }
    }
}
