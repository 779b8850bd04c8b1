package com.jaltarel.academy

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.json.JSONObject

@Composable fun AcademyTopBar(dark: Boolean, onToggleDark: () -> Unit, loggedIn: Boolean, onLogin: () -> Unit) { MessageCard("PLACEHOLDER") }
@Composable fun HomeScreen(appName: String, loggedIn: Boolean, userName: String?, onNavLogin: () -> Unit, onNavRegister: () -> Unit, onBrowseCatalog: () -> Unit, onChoosePlan: () -> Unit, onMyApp: () -> Unit) { MessageCard("PLACEHOLDER") }
@Composable fun PlansScreen(onGetStudent: () -> Unit) { MessageCard("PLACEHOLDER") }
@Composable fun LoginScreen(onLoggedIn: () -> Unit, onGoRegister: () -> Unit, onGoForgot: () -> Unit) { MessageCard("PLACEHOLDER") }
fun loginFinish(ctx: Context, onDone: () -> Unit, busy: MutableState<Boolean>, challenge: MutableState<String?>, error: MutableState<String?>, r: Api.Result) {}
@Composable fun RegisterScreen(onRegistered: () -> Unit, onGoLogin: () -> Unit) { MessageCard("PLACEHOLDER") }
@Composable fun ForgotScreen(onGoLogin: () -> Unit) { MessageCard("PLACEHOLDER") }
@Composable fun MoreScreen(loggedIn: Boolean, userName: String?, role: String?, dark: Boolean, onToggleDark: () -> Unit, onLogin: () -> Unit, onRegister: () -> Unit, onNotifications: () -> Unit, onGrades: () -> Unit, onCatalog: () -> Unit, onPlans: () -> Unit, onLogout: () -> Unit) { MessageCard("PLACEHOLDER") }
