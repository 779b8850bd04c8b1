package com.jaltarel.academy

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.json.JSONObject

@Composable fun AdminDashboardScreen(loggedIn: Boolean, mustEnroll: Boolean, onLogin: () -> Unit, onEnroll: () -> Unit) { MessageCard("PLACEHOLDER") }
@Composable fun AdminUsersScreen(loggedIn: Boolean, onLogin: () -> Unit) { MessageCard("PLACEHOLDER") }
@Composable fun AdminTeachersScreen(loggedIn: Boolean, onLogin: () -> Unit) { MessageCard("PLACEHOLDER") }
@Composable fun AdminPaymentsScreen(loggedIn: Boolean, onLogin: () -> Unit) { MessageCard("PLACEHOLDER") }
@Composable fun AdminAuditScreen(loggedIn: Boolean, onLogin: () -> Unit) { MessageCard("PLACEHOLDER") }
@Composable fun TotpScreen(loggedIn: Boolean, onLogin: () -> Unit, onDone: () -> Unit) { MessageCard("PLACEHOLDER") }
