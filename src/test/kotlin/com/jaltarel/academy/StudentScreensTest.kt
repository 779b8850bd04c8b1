/*
 * Hosts single student and teacher screens with createComposeRule after signing in through Api. It
 * checks both what they show and, where a callback or the stub's state changed, that result
 * directly. The stub gates /student/ and /teacher/ paths by role, so each test signs in with the
 * matching account first.
 */
package com.jaltarel.academy

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StudentScreensTest {
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val compose = createComposeRule()

    private fun student() = signIn("student@academy.test", "Student#123")

    @Test fun classesListOpensClass() {
        student()
        var opened = ""
        compose.show { ClassesScreen(true, {}) { id, _ -> opened = id } }
        compose.waitForText("الجبر للصف الثاني الإعدادي")
        compose.onNodeWithText("الجبر للصف الثاني الإعدادي").performClick()
        // Asserted right after the click with no wait, so the callback must fire within
        // performClick and pass the clicked class's id.
        assertEquals("c1", opened)
    }

    @Test fun joinByCodeShowsErrorThenJoins() {
        student()
        compose.show { ClassesScreen(true, {}) { _, _ -> } }
        compose.waitForText("الجبر للصف الثاني الإعدادي")
        compose.onNodeWithText("رمز الدعوة").performTextInput("WRONG-1")
        compose.onNodeWithText("انضمام").performClick()
        compose.waitForText("رمز الفصل غير صحيح.")
        // performTextReplacement swaps out WRONG-1 rather than appending to it; the stub compares
        // invite codes case-insensitively.
        compose.onNodeWithText("رمز الدعوة").performTextReplacement("JOIN-C2")
        compose.onNodeWithText("انضمام").performClick()
        compose.waitForText("الهندسة المستوية")
        compose.onNodeWithText("تم الانضمام للفصل بنجاح.").assertExists()
    }

    @Test fun classDetailShowsLessons() {
        student()
        compose.show { ClassDetailScreen("c1", "الجبر", {}) }
        compose.waitForText("الدوال الخطية")
        compose.onNodeWithText("المعادلات الخطية").assertExists()
    }

    @Test fun tutorAnswersInLatestConversation() {
        student()
        compose.show { TutorScreen(true) {} }
        compose.waitForText("اطرح 3 من الطرفين", substring = true)
        compose.onNodeWithText("اكتب سؤالك").performTextInput("ما الميل؟")
        compose.onNodeWithContentDescription("إرسال").performClick()
        compose.waitForText("سؤالك: «ما الميل؟» — في مادة الرياضيات", substring = true)
        val kept = runBlocking { Api.tutorConversation(ctx, "cv1") }
        // Each send appends both the question and the answer to the conversation, so the count of
        // four includes this exchange.
        assertEquals(4, listOf(kept, "messages").length())
    }

    @Test fun deckOpensAndIsStudiedWithRatings() {
        student()
        // Held outside the composition so that both the list's and the study screen's callbacks
        // switch the same state.
        var deck by mutableStateOf<Pair<String, String>?>(null)
        compose.show {
            deck.let { d -> if (d == null) FlashcardsScreen(true, {}) { id, t -> deck = id to t } else DeckStudyScreen(d.first, d.second) { deck = null } }
        }
        compose.waitForText("مصطلحات العلوم")
        compose.onNodeWithText("مصطلحات العلوم").performClick()
        // Each card is tapped on its front and then rated; the stub records the rating as the
        // card's lastRating.
        listOf("البناء الضوئي" to "مرة أخرى", "الخلية" to "جيد", "الطاقة الحركية" to "سهل").forEach { (front, rating) ->
            compose.waitForText(front)
            compose.onNodeWithText(front).performClick()
            compose.onNodeWithText(rating).performClick()
        }
        compose.waitForText("أحسنت", substring = true)
        val summary = runBlocking { Api.flashcardsSummary(ctx) }.json!!
        // reviewed counts cards with any lastRating, so all three rated cards count whatever their
        // rating.
        assertEquals(3, summary.getInt("reviewed"))
        assertEquals(3, summary.getInt("due")) // k1 rated AGAIN, plus d2's two unreviewed cards
        compose.onNodeWithText("العودة إلى البطاقات").performClick()
        compose.waitForText("قوانين الجبر")
    }

    @Test fun gradesListed() {
        student()
        compose.show { GradesScreen(true) {} }
        compose.waitForText("واجب المعادلات")
        compose.onNodeWithText("92").assertExists()
    }

    @Test fun pendingTeacherSeesApprovalCard() {
        signIn("pending.teacher@academy.test", "Teacher#123")
        // Passes the approval read from Session after signIn; the stub refuses /teacher/ calls
        // with 403 unless approval is APPROVED.
        compose.show { TeacherClassesScreen(true, Session.teacherApproval(ctx), {}) { _, _ -> } }
        compose.waitForText("بانتظار اعتماد الإدارة", substring = true)
    }

    @Test fun approvedTeacherSeesClasses() {
        signIn("teacher@academy.test", "Teacher#123")
        compose.show { TeacherClassesScreen(true, Session.teacherApproval(ctx), {}) { _, _ -> } }
        compose.waitForText("الهندسة المستوية")
    }

    @Test fun approvedTeacherOpensClassLessons() {
        signIn("teacher@academy.test", "Teacher#123")
        // The stub serves a class's detail to a teacher only if the class's teacherId is theirs,
        // so c2 must belong to this account.
        compose.show { ClassDetailScreen("c2", "الهندسة المستوية", {}) }
        compose.waitForText("المثلثات المتطابقة")
        compose.onNodeWithText("الدائرة وزواياها").assertExists()
    }
}
