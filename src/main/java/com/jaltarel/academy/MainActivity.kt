/*
 * Hosts the whole app in one composable that does its own navigation: a single Dest state picks
 * which screen is drawn, and each callback handed to a screen moves elsewhere by assigning that
 * state. Flags for login, user name, role, teacher approval and TOTP enrollment are seeded from
 * Session, reloaded through refreshSession, and fetched again from the server whenever loggedIn
 * turns true. A top bar and a five-tab bottom bar wrap the content, and a non-null roleError shows
 * as a dismissible dialog.
 */
package com.jaltarel.academy

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.launch
import org.json.JSONObject

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands the activity's UI to the composable stored as AppContent.
        setContent(content = ComposableSingletonsMainActivity.AppContent)
    }
}

/**
 * Root composable; dark and onToggleDark are only passed through to the top bar and the More
 * screen.
 */
@Composable
fun AcademyApp(dark: Boolean, onToggleDark: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    // Navigation starts at Home; remember, not rememberSaveable, so a recreated activity starts at
    // Home again.
    val destState = remember { mutableStateOf<Dest>(Dest.Home) }
    var dest by destState

    // Starts true when Session.token returns a non-null value; remember means Session is read only
    // on first composition.
    val loggedInState = remember { mutableStateOf(Session.token(ctx) != null) }
    var loggedIn by loggedInState
    // A missing stored name becomes an empty string, a missing role becomes PARENT and a missing
    // approval an empty string, so these start non-null.
    val userNameState = remember { mutableStateOf<String?>(Session.userName(ctx) ?: "") }
    var userName by userNameState
    val roleState = remember { mutableStateOf<String?>(Session.role(ctx) ?: "PARENT") }
    var role by roleState
    val teacherApprovalState = remember { mutableStateOf<String?>(Session.teacherApproval(ctx) ?: "") }
    var teacherApproval by teacherApprovalState
    val mustEnrollState = remember { mutableStateOf(Session.mustEnrollTotp(ctx)) }
    var mustEnroll by mustEnrollState
    val roleErrorState = remember { mutableStateOf<String?>(null) }
    var roleError by roleErrorState

    // The nine-argument call inside resolves to the top-level refreshSession, not to this
    // no-argument local one, so there is no recursion; it just bundles all state holders for the
    // callbacks below.
    fun refreshSession() = refreshSession(
        ctx, scope, loggedInState, userNameState, roleState, teacherApprovalState, mustEnrollState, roleErrorState, destState,
    )

    // Reload the user profile from the server while logged in
    LaunchedEffect(loggedIn) {
        // The effect restarts each time loggedIn changes, so it fetches once after every login and
        // does nothing when the value turns false.
        if (!loggedIn) return@LaunchedEffect
        val res = Api.me(ctx)
        // Only a 2xx reply with a JSON body is used; any other reply leaves the stored session as
        // it was.
        if (res.code in 200..299 && res.json != null) {
            // Wraps the returned profile under the key user before saving, then refreshSession
            // copies the saved values into the state holders.
            Session.save(ctx, JSONObject().put("user", res.json))
            refreshSession()
        }
    }

    // The subject is the fixed string PARENT, so the third branch's five tabs are the ones built;
    // each branch ends with the More tab.
    val tabs = when ("PARENT") {
        "TEACHER" -> listOf(
            Tab(Dest.Home, "الرئيسية", { Icon(Icons.Filled.Home, null) }),
            Tab(Dest.TeacherClasses, "فصولي", { Icon(Icons.Filled.Person, null) }),
            Tab(Dest.Reference, "المرجع", { Icon(Icons.Filled.MenuBook, null) }),
            Tab(Dest.Catalog, "المناهج", { Icon(Icons.Filled.School, null) }),
            Tab(Dest.More, "المزيد", { Icon(Icons.Filled.Menu, null) })
        )
        "ADMIN" -> listOf(
            Tab(Dest.AdminDashboard, "القيادة", { Icon(Icons.Filled.Dashboard, null) }),
            Tab(Dest.AdminUsers, "المستخدمون", { Icon(Icons.Filled.People, null) }),
            Tab(Dest.AdminTeachers, "المعلمون", { Icon(Icons.Filled.PersonAdd, null) }),
            Tab(Dest.AdminPayments, "الدفع", { Icon(Icons.Filled.Payments, null) }),
            Tab(Dest.More, "المزيد", { Icon(Icons.Filled.Menu, null) })
        )
        "PARENT" -> listOf(
            Tab(Dest.Home, "الرئيسية", { Icon(Icons.Filled.Home, null) }),
            Tab(Dest.Children, "أبنائي", { Icon(Icons.Filled.Face, null) }),
            Tab(Dest.Reference, "المرجع", { Icon(Icons.Filled.MenuBook, null) }),
            Tab(Dest.Plans, "الخطط", { Icon(Icons.Filled.CreditCard, null) }),
            Tab(Dest.More, "المزيد", { Icon(Icons.Filled.Menu, null) })
        )
        else -> listOf(
            Tab(Dest.Home, "الرئيسية", { Icon(Icons.Filled.Home, null) }),
            Tab(Dest.Classes, "فصولي", { Icon(Icons.Filled.People, null) }),
            Tab(Dest.Tutor, "المدرس الذكي", { Icon(Icons.Filled.AutoAwesome, null) }),
            Tab(Dest.Flashcards, "بطاقاتي", { Icon(Icons.Filled.GridView, null) }),
            Tab(Dest.More, "المزيد", { Icon(Icons.Filled.Menu, null) })
        )
    }

    // Index of the selected tab, -1 if the current destination has no tab
    val activeIdx = tabs.indexOfFirst { it.dest == dest }

    Scaffold(
        topBar = {
            AcademyTopBar(dark, onToggleDark, loggedIn) { dest = Dest.Login }
        },
        bottomBar = {
            NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
                // An item is highlighted only when its index equals activeIdx, so on screens with
                // no tab, such as Login where activeIdx is -1, none is selected.
                for (k in tabs.indices) {
                    val t = tabs[k]
                    NavigationBarItem(
                        selected = k == activeIdx,
                        onClick = { dest = t.dest },
                        icon = t.icon,
                        label = { Text(t.label) },
                    )
                }
            }
        }
    ) { padding ->
        if (roleError != null) {
            // Both dismissing and the confirm button set roleError to null, which removes the
            // dialog on the next recomposition; the !! reads the value just checked.
            AlertDialog(
                onDismissRequest = { roleError = null },
                confirmButton = { TextButton(onClick = { roleError = null }) { Text("حسناً") } },
                title = { Icon(Icons.Filled.Warning, null, tint = Color(0xFFFB923C)) },
                text = { Text(roleError!!) },
            )
        }
        // The scaffold padding keeps the content clear of the top and bottom bars.
        Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Copying dest into a local val lets the is branches smart-cast d and read its fields,
            // which a delegated var would not allow.
            when (val d = dest) {
                // Home's own-app button uses the same fixed PARENT match, so it leads to the
                // Children screen.
                Dest.Home -> HomeScreen(
                    appName = "ولي أمر",
                    loggedIn = loggedIn,
                    userName = userName,
                    onNavLogin = { dest = Dest.Login },
                    onNavRegister = { dest = Dest.Register },
                    onBrowseCatalog = { dest = Dest.Catalog },
                    onChoosePlan = { dest = Dest.Plans },
                    onMyApp = {
                        dest = when ("PARENT") {
                            "ADMIN" -> Dest.AdminDashboard
                            "TEACHER" -> Dest.TeacherClasses
                            "PARENT" -> Dest.Children
                            else -> Dest.Classes
                        }
                    }
                )
                Dest.Catalog -> CatalogScreen()
                Dest.Plans -> PlansScreen(onGetStudent = { dest = Dest.Register })

                // The session is reloaded before Home is shown so the name and login flags reflect
                // the account just signed in.
                Dest.Login -> LoginScreen(
                    onLoggedIn = { refreshSession(); dest = Dest.Home },
                    onGoRegister = { dest = Dest.Register },
                    onGoForgot = { dest = Dest.Forgot }
                )
                // A finished registration goes to Login rather than signing in directly.
                Dest.Register -> RegisterScreen(
                    onRegistered = { dest = Dest.Login },
                    onGoLogin = { dest = Dest.Login }
                )
                Dest.Forgot -> ForgotScreen(onGoLogin = { dest = Dest.Login })

                // Protected screens get loggedIn plus a route to Login; list screens also get a
                // callback that opens the matching detail screen with an id and title.
                Dest.Classes -> ClassesScreen(loggedIn, { dest = Dest.Login }, { id, t -> dest = Dest.ClassDetail(id, t) })
                is Dest.ClassDetail -> ClassDetailScreen(d.classId, d.title, { dest = Dest.Classes })
                Dest.Tutor -> TutorScreen(loggedIn) { dest = Dest.Login }
                Dest.Flashcards -> FlashcardsScreen(loggedIn, { dest = Dest.Login }, { id, t -> dest = Dest.DeckStudy(id, t) })
                is Dest.DeckStudy -> DeckStudyScreen(d.deckId, d.title) { dest = Dest.Flashcards }
                Dest.Grades -> GradesScreen(loggedIn) { dest = Dest.Login }
                Dest.Children -> ChildrenScreen(loggedIn, { dest = Dest.Login }, { id, n -> dest = Dest.ChildDetail(id, n) })
                is Dest.ChildDetail -> ChildDetailScreen(d.studentId, d.name) { dest = Dest.Children }
                Dest.Reference -> ReferenceScreen(loggedIn, { dest = Dest.Login }, { id, t -> dest = Dest.BookDetail(id, t) })
                is Dest.BookDetail -> BookDetailScreen(d.bookId, d.title) { dest = Dest.Reference }
                // Teacher classes also receive the approval status read from Session.
                Dest.TeacherClasses -> TeacherClassesScreen(loggedIn, teacherApproval, { dest = Dest.Login }, { id, t -> dest = Dest.ClassDetail(id, t) })
                Dest.Notifications -> NotificationsScreen(loggedIn) { dest = Dest.Login }
                // The admin dashboard receives mustEnroll and a route to the TOTP screen.
                Dest.AdminDashboard -> AdminDashboardScreen(loggedIn, mustEnroll, { dest = Dest.Login }, { dest = Dest.Totp })
                Dest.AdminUsers -> AdminUsersScreen(loggedIn) { dest = Dest.Login }
                Dest.AdminTeachers -> AdminTeachersScreen(loggedIn) { dest = Dest.Login }
                Dest.AdminPayments -> AdminPaymentsScreen(loggedIn) { dest = Dest.Login }
                Dest.AdminAudit -> AdminAuditScreen(loggedIn) { dest = Dest.Login }
                // The TOTP screen's second callback leads to More when it is done.
                Dest.Totp -> TotpScreen(loggedIn, { dest = Dest.Login }, { dest = Dest.More })
                Dest.More -> MoreScreen(
                    loggedIn = loggedIn,
                    userName = userName,
                    role = role,
                    dark = dark,
                    onToggleDark = onToggleDark,
                    onLogin = { dest = Dest.Login },
                    onRegister = { dest = Dest.Register },
                    onNotifications = { dest = Dest.Notifications },
                    onGrades = { dest = Dest.Grades },
                    onCatalog = { dest = Dest.Catalog },
                    onPlans = { dest = Dest.Plans },
                    onLogout = { scope.launch { logoutAndGoHome(ctx, scope, loggedInState, userNameState, roleState, teacherApprovalState, mustEnrollState, roleErrorState, destState) } }
                )
            }
        }
    }
}
