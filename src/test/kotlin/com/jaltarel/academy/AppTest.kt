/*
 * Runs the app as a user would: MainActivity starts with the Backend rule's stub server already
 * up, each test acts through visible texts and content descriptions, and it checks the screens and
 * what Session stores. Tests that need a logged-in start call signIn after launch and then
 * restart, so the recreated activity reads the stored session.
 */
package com.jaltarel.academy

import academy.stub.Totp
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The app as a user runs it: MainActivity against the stand-in backend. */
@RunWith(AndroidJUnit4::class)
class AppTest {
    /**
     * Backend at order 0 is the outer rule, so the server is running and api.base.url is set
     * before the compose rule launches MainActivity.
     */
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun type(label: String, value: String) = compose.onNodeWithText(label).performTextInput(value)
    private fun restart() = compose.activityRule.scenario.recreate()

    /**
     * Fields are found by their label text, and performTextInput appends, so each field must be
     * empty when this runs.
     */
    private fun logIn(email: String, password: String) {
        compose.onNodeWithContentDescription("تسجيل الدخول").performClick()
        type("البريد الإلكتروني", email)
        type("كلمة المرور", password)
        click("دخول")
    }

    @Test
    fun startsOnHomeWithParentTabs() {
        compose.onNodeWithText("مرحبًا بك في تطبيق ولي أمر").assertExists()
        for (tab in listOf("الرئيسية", "أبنائي", "المرجع", "الخطط", "المزيد")) compose.onNodeWithText(tab).assertExists()
        click("المزيد")
        compose.onNodeWithText("الإشعارات").assertExists()
        click("الخطط")
        compose.waitForText("خطط الاشتراك")
    }

    @Test
    fun themeToggleIsRemembered() {
        compose.onNodeWithContentDescription("الوضع الداكن").performClick()
        assertEquals(true, Session.darkPref(ctx))
        restart()
        // The toggle's description names the mode it switches to, so finding the light-mode one
        // after recreation shows dark mode was restored.
        compose.onNodeWithContentDescription("الوضع الفاتح").assertExists()
    }

    @Test
    fun logInShowsNameAndWrongPasswordShowsServerMessage() {
        // The stub's login route answers a wrong password with 401 and exactly this message.
        logIn("parent@academy.test", "wrong")
        compose.waitForText("البريد الإلكتروني أو كلمة المرور غير صحيحة.")
        // Clearing is needed because typing would append to the wrong password still in the field.
        compose.onNodeWithText("كلمة المرور").performTextClearance()
        type("كلمة المرور", "Parent#123")
        click("دخول")
        compose.waitForText("أهلًا، منى السيد")
        assertEquals("PARENT", Session.role(ctx))
    }

    @Test
    fun twoStepLogIn() {
        logIn("parent2fa@academy.test", "Parent#123")
        compose.waitForText("رمز التحقق")
        // The stub verifies the code against this account's stored totpSecret, so this secret must
        // equal it; computing the code just before typing keeps it current.
        type("رمز التحقق", Totp.code("JBSWY3DPEHPK3PXP"))
        click("تأكيد")
        compose.waitForText("أهلًا، خالد حسن")
    }

    @Test
    fun nonParentIsLoggedOutWithRoleDialog() {
        logIn("student@academy.test", "Student#123")
        compose.waitForText("هذا التطبيق مخصص لحساب ولي أمر فقط", substring = true)
        compose.waitUntil { Session.token(ctx) == null }
        click("حسناً")
        compose.onNodeWithText("هذا التطبيق مخصص لحساب ولي أمر فقط", substring = true).assertDoesNotExist()
    }

    @Test
    fun profileIsReloadedOnStart() {
        // signIn runs after MainActivity has started, so only the restart makes the app read this
        // session; commit writes the stale name before that, and the greeting must then show the
        // server's name instead.
        signIn("parent@academy.test", "Parent#123")
        Session.prefs(ctx).edit().putString("name", "اسم قديم").commit()
        restart()
        compose.waitForText("أهلًا، منى السيد")
    }

    @Test
    fun registerParentAndTakenEmail() {
        click("إنشاء حساب")
        type("الاسم الكامل", "ليلى حسن")
        type("البريد الإلكتروني", "parent@academy.test")
        type("كلمة المرور", "Secret#1")
        type("رقم الهاتف", "01000000000")
        click("إنشاء الحساب")
        compose.waitForText("هذا البريد الإلكتروني مسجل بالفعل.")
        compose.onNodeWithText("parent@academy.test").performTextInput("x")
        click("إنشاء الحساب")
        compose.waitForText("تم إنشاء حسابك", substring = true)
        click("تسجيل الدخول")
        compose.onNodeWithText("دخول").assertExists()
    }

    @Test
    fun forgotPassword() {
        compose.onNodeWithContentDescription("تسجيل الدخول").performClick()
        click("نسيت كلمة المرور؟")
        type("البريد الإلكتروني", "parent@academy.test")
        click("إرسال رابط الاستعادة")
        // The stub gives the same reply to any nonempty email, so this cannot tell whether the
        // address is registered.
        compose.waitForText("إن كان البريد مسجلًا لدينا", substring = true)
    }

    @Test
    fun catalogStageOpensAndCloses() {
        click("تصفح المناهج")
        compose.waitForText("المرحلة الإعدادية")
        click("المرحلة الإعدادية")
        compose.onNodeWithText("الصف الأول الإعدادي").assertExists()
        click("المرحلة الإعدادية")
        compose.onNodeWithText("الصف الأول الإعدادي").assertDoesNotExist()
    }

    @Test
    fun planLeadsToRegister() {
        click("الخطط")
        compose.waitForText("الباقة الشهرية")
        // Each plan card has this button text, and onNodeWithText would fail on several matches,
        // so index 0 takes the first.
        compose.onAllNodesWithText("اشترك في هذه الخطة")[0].performClick()
        compose.onNodeWithText("إنشاء حساب ولي أمر").assertExists()
    }

    @Test
    fun logOutClearsSessionAndGoesHome() {
        signIn("parent@academy.test", "Parent#123")
        restart()
        click("المزيد")
        compose.waitForText("منى السيد — ولي أمر")
        // onNode needs exactly one scrollable node; scrolling brings the logout item into view
        // before it is clicked.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("تسجيل الخروج"))
        click("تسجيل الخروج")
        compose.waitForText("مرحبًا بك في تطبيق ولي أمر")
        compose.onNodeWithText("تسجيل الدخول").assertExists()
        assertNull(Session.token(ctx))
    }
}
