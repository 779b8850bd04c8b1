package com.jaltarel.academy

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Shared, state-free composable lambdas used by the role screens. */
internal object ComposableSingletonsRoleScreens {
  /**
   * Each lambda captures nothing, so one instance is created per object and reused on every
   * composition. Handing callers the same instance keeps the parameter equal across
   * recompositions, which lets Compose skip unchanged children.
   */
  val myClassesTitle: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("فصولي")
  }

  val inviteCodeLabel: @Composable () -> Unit = {
    Text(text="رمز الدعوة")
  }

  val joinButtonText: @Composable RowScope.() -> Unit = {
    Text(text="انضمام")
  }

  val noStudentClassesCard: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا فصول بعد — انضم برمز دعوة من معلمك أو تابع دروسك من المدرس الذكي.")
  }

  val lessonsTitle: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("الدروس")
  }

  val noLessonsCard: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا دروس منشورة في هذا الفصل بعد.")
  }

  val tutorHintCard: @Composable LazyItemScope.() -> Unit = {
    MessageCard("اكتب سؤالك عن الدرس — مثال: اشرح لي قاعدة الدرس الأول مع مثال.")
  }

  /**
   * MaterialTheme is read when this runs, so the colour follows whichever theme encloses the
   * caller rather than being fixed once.
   */
  val tutorTypingText: @Composable LazyItemScope.() -> Unit = {
    Text(text="المدرس يكتب…", color=MaterialTheme.colorScheme.onSurfaceVariant)
  }

  val questionLabel: @Composable () -> Unit = {
    Text(text="اكتب سؤالك")
  }

  /**
   * The content description is what accessibility services announce for this icon, so it must stay
   * meaningful if the icon changes.
   */
  val sendIcon: @Composable () -> Unit = {
    Icon(imageVector=Icons.Filled.Send, contentDescription="إرسال", tint=GoldDark)
  }

  val myFlashcardsTitle: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("بطاقاتي التعليمية")
  }

  val noDecksCard: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا مجموعات بطاقات بعد — تولّد من دروسك أو يعدّها معلمك.")
  }

  val linkedChildrenTitle: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("أبنائي المرتبطون")
  }

  val linkCodeLabel: @Composable () -> Unit = {
    Text(text="رمز ربط الطالب")
  }

  val linkButtonText: @Composable RowScope.() -> Unit = {
    Text(text="ربط")
  }

  val noChildrenCard: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا أبناء مرتبطين بعد — اربط ابنك برمز الربط من حسابه.")
  }

  val childClassesTitle: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("فصوله")
  }

  val noChildClassesCard: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا فصول بعد.")
  }

  val childGradesTitle: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("درجاته")
  }

  val noGradesCard: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا درجات بعد.")
  }

  val referenceSearchLabel: @Composable () -> Unit = {
    Text(text="ابحث في المرجع")
  }

  /**
   * Matches the send icon's tint, so both trailing icons share one accent colour.
   */
  val referenceSearchIcon: @Composable () -> Unit = {
    Icon(imageVector=Icons.Filled.Search, contentDescription="بحث", tint=GoldDark)
  }

  val noExcerptsCard: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا مقاطع معروضة لهذا الكتاب بعد.")
  }

  /**
   * This repeats the text of myClassesTitle but is a separate instance. Editing one leaves the other
   * unchanged.
   */
  val teacherClassesTitle: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("فصولي")
  }

  val noTeacherClassesCard: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا فصول بعد — أنشئ فصلك الأول من نسخة الويب أو تواصل مع الإدارة.")
  }
}
