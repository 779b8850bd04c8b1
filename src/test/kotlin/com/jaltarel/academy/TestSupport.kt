package com.jaltarel.academy

import academy.stub.StubServer
import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.unit.LayoutDirection
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * A fresh stand-in backend (stubs/) for each test, with Api pointed at it. It also registers
 * ComponentActivity, which createComposeRule hosts a screen in and the app's manifest does not declare.
 */
class Backend : ExternalResource() {
    lateinit var server: StubServer
    override fun before() {
        server = StubServer.start()
        System.setProperty("api.base.url", server.baseUrl)
        shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
    }
    override fun after() = server.stop()
}

val ctx: Context get() = ApplicationProvider.getApplicationContext()

/** Logs in through Api and stores the session, as the login screen does. */
fun signIn(email: String, password: String) = runBlocking {
    val r = Api.login(ctx, email, password)
    check(r.code == 200 && r.json != null) { "login ${r.code}" }
    Session.save(ctx, r.json!!)
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Shows one screen as AcademyApp shows it: right-to-left, in the academy theme. */
fun ComposeContentTestRule.show(content: @Composable () -> Unit) = setContent {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) { JaltarelAcademyTheme(false, content) }
}
