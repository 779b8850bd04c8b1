package com.jaltarel.academy

import academy.stub.Totp
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AdminScreensTest {
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val compose = createComposeRule()

    @Before fun admin() = signIn("admin@academy.test", "Admin#123")

    private fun scrollTo(text: String) = compose.waitUntil(10_000) {
        runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true)) }.isSuccess
    }

    private fun click(text: String, i: Int = 0) = compose.onAllNodesWithText(text)[i].performClick()

    private fun count(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    @Test fun dashboardShowsFiguresAndEnrolButton() {
        var enrol = false
        compose.show { AdminDashboardScreen(true, true, {}) { enrol = true } }
        compose.onNodeWithText("تفعيل التحقق بخطوتين").performClick()
        assertTrue(enrol)
        listOf("status: READY", "documents: 4", "tokens: 0", "categories: 2", "sessions: 1").forEach(::scrollTo)
    }

    @Test fun searchByEmailThenUnbind() {
        compose.show { AdminUsersScreen(true) {} }
        compose.waitForText("admin@academy.test", substring = true)
        compose.onNode(hasSetTextAction()).performTextInput("student@")
        compose.onNodeWithContentDescription("بحث").performClick()
        compose.waitUntil(10_000) { count("فك ربط الجهاز") == 1 && count("student@academy.test") == 1 }
        click("فك ربط الجهاز")
        compose.waitForText("تم فك ربط جهاز المستخدم.")
        assertEquals("", runBlocking { Api.adminUsers(ctx, "student@") }.json!!.getJSONArray("users").getJSONObject(0).str("deviceId"))
    }

    @Test fun approveThenRejectTeacher() {
        compose.show { AdminTeachersScreen(true) {} }
        compose.waitForText("pending.teacher@academy.test • PENDING")
        click("اعتماد", 1)
        compose.waitForText("pending.teacher@academy.test • APPROVED")
        compose.waitForText("تم اعتماد المعلم.")
        click("رفض", 1)
        compose.waitForText("pending.teacher@academy.test • REJECTED")
        compose.waitForText("تم رفض المعلم.")
    }

    @Test fun approveAndRejectPayments() {
        compose.show { AdminPaymentsScreen(true) {} }
        compose.waitForText("VODAFONE_CASH • PENDING", substring = true)
        click("اعتماد وتفعيل")
        compose.waitForText("VODAFONE_CASH • APPROVED", substring = true)
        compose.waitForText("تم تفعيل الاشتراك.")
        click("رفض", 1)
        compose.waitForText("INSTAPAY • REJECTED", substring = true)
        compose.waitForText("تم رفض الطلب.")
        click("اعتماد وتفعيل")
        compose.waitForText("تمت معالجة هذا الطلب من قبل.")
    }

    @Test fun auditLogListsAdminActions() {
        runBlocking { Api.adminApproveTeacher(ctx, "t2"); Api.adminRejectPayment(ctx, "pay2"); Api.adminUnbindDevice(ctx, "s1") }
        compose.show { AdminAuditScreen(true) {} }
        listOf("DEVICE_UNBOUND • USER", "PAYMENT_REJECTED • PAYMENT", "TEACHER_APPROVED • TEACHER").forEach(::scrollTo)
    }

    @Test fun totpWrongCodeThenConfirm() {
        var done = false
        compose.show { TotpScreen(true, {}) { done = true } }
        click("بدء التفعيل")
        compose.waitForText("otpauth://", substring = true)
        val url = compose.onNodeWithText("otpauth://", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        val secret = Regex("secret=([A-Z2-7]+)").find(url)!!.groupValues[1]
        compose.onNode(hasSetTextAction()).performTextInput("000000")
        click("تأكيد")
        compose.waitForText("رمز التحقق غير صحيح.")
        compose.onNode(hasSetTextAction()).performTextReplacement(Totp.code(secret))
        click("تأكيد")
        compose.waitForText("رموز الاسترداد", substring = true)
        assertTrue(count("رمز التحقق غير صحيح.") == 0)
        click("متابعة")
        assertTrue(done)
    }
}
