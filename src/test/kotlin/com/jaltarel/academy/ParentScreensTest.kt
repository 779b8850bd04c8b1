/*
 * Hosts single parent-facing screens with createComposeRule instead of the whole app. Each test
 * signs in through Api first, so the screen's first load already has a token. State local to the
 * composition takes the place of navigation between list and detail. Backend at order 0 starts the
 * stub before the compose rule.
 */
package com.jaltarel.academy

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ParentScreensTest {
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * Waits up to 10 s until no node shows the text, so the next click lands on the reloaded list
     * rather than the old one.
     */
    private fun waitGone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * onNode fails unless exactly one node can scroll, so any screen scrolled with this must have
     * a single scrolling container.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    @Test fun childrenListOpensChildWithClassesAndGrades() {
        signIn("parent@academy.test", "Parent#123")
        compose.show {
            var child by remember { mutableStateOf<Pair<String, String>?>(null) }
            // let returns the Unit of ChildDetailScreen, so the elvis branch shows the list only
            // while child is null; the back callback resets it.
            child?.let { ChildDetailScreen(it.first, it.second) { child = null } }
                ?: ChildrenScreen(true, {}) { id, n -> child = id to n }
        }
        compose.waitForText("سارة أحمد")
        compose.onNodeWithText("سارة أحمد").performClick()
        compose.waitForText("الجبر للصف الثاني الإعدادي")
        compose.onNodeWithText("الرياضيات • أحمد محمود").assertExists()
        // The stub's dashboard counts as due each of the child's cards whose lastRating is AGAIN
        // or missing.
        compose.waitForText("5") // dashboard: flashcards due
        // scrollTo throws until the gradebook entry exists, so runCatching retries it until the
        // list has loaded.
        compose.waitUntil(10_000) { runCatching { scrollTo("اختبار العلوم الشهري") }.isSuccess }
        compose.onNodeWithText("78").assertExists()
    }

    @Test fun linkChildShowsServerErrorThenLinks() {
        signIn("parent@academy.test", "Parent#123")
        compose.show { ChildrenScreen(true, {}) { _, _ -> } }
        compose.waitForText("سارة أحمد")
        // Tapped with the field empty; the stub rejects an empty linkCode with 400 and this
        // message.
        compose.onNodeWithText("ربط").performClick()
        compose.waitForText("أدخل رمز الربط.")
        // The stub matches link codes case-insensitively and adds a student to the parent only
        // once.
        compose.onNodeWithText("رمز ربط الطالب").performTextInput("LINK-S2")
        compose.onNodeWithText("ربط").performClick()
        compose.waitForText("تم ربط الابن بنجاح.")
        compose.waitForText("يوسف علي")
    }

    @Test fun searchFindsBookAndOpensItsExcerpts() {
        signIn("parent@academy.test", "Parent#123")
        compose.show {
            var book by remember { mutableStateOf<Pair<String, String>?>(null) }
            book?.let { BookDetailScreen(it.first, it.second) { book = null } }
                ?: ReferenceScreen(true, {}) { id, t -> book = id to t }
        }
        compose.waitForText("أساسيات الجبر")
        // The stub lowercases the query and matches it against titles, authors, and excerpt titles
        // and texts.
        compose.onNodeWithText("ابحث في المرجع").performTextInput("مرفوع")
        compose.onNodeWithContentDescription("بحث").performClick()
        waitGone("أساسيات الجبر")
        compose.onNodeWithText("النحو الميسر").performClick()
        compose.waitForText("الفاعل اسم مرفوع يدل على من قام بالفعل.")
        compose.onNodeWithText("المؤلف: أ. ليلى عبد الرحمن").assertExists()
    }

    @Test fun categoryShowsItsBooks() {
        signIn("parent@academy.test", "Parent#123")
        compose.show { ReferenceScreen(true, {}) { _, _ -> } }
        compose.waitForText("أساسيات الجبر")
        // The stub keeps books whose categoryId or category name equals the category parameter.
        compose.onNodeWithText("اللغة العربية").performClick()
        waitGone("أساسيات الجبر")
        compose.waitForText("النحو الميسر")
        compose.onNodeWithText("مختارات من الشعر العربي").assertExists()
    }

    @Test fun notificationsList() {
        signIn("parent@academy.test", "Parent#123")
        compose.show { NotificationsScreen(true) {} }
        compose.waitForText("تقرير أسبوعي")
        compose.onNodeWithText("طلب اشتراك الباقة الشهرية قيد المراجعة.").assertExists()
    }
}
