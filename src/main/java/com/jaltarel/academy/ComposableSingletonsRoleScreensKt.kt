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
internal object `ComposableSingletons$RoleScreensKt` {
  /**
   * Each lambda captures nothing, so one instance is created per object and reused on every
   * composition. Handing callers the same instance keeps the parameter equal across
   * recompositions, which lets Compose skip unchanged children.
   */
  private var f1668754243: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("فصولي")
  }

  private var f1183531232: @Composable () -> Unit = {
    Text(text="رمز الدعوة")
  }

  private var f998668362: @Composable RowScope.() -> Unit = {
    Text(text="انضمام")
  }

  private var f748556514: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا فصول بعد — انضم برمز دعوة من معلمك أو تابع دروسك من المدرس الذكي.")
  }

  private var f1078087445: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("الدروس")
  }

  private var f39472911: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا دروس منشورة في هذا الفصل بعد.")
  }

  private var f1886977159: @Composable LazyItemScope.() -> Unit = {
    MessageCard("اكتب سؤالك عن الدرس — مثال: اشرح لي قاعدة الدرس الأول مع مثال.")
  }

  /**
   * MaterialTheme is read when this runs, so the colour follows whichever theme encloses the
   * caller rather than being fixed once.
   */
  private var f1826603838: @Composable LazyItemScope.() -> Unit = {
    Text(text="المدرس يكتب…", color=MaterialTheme.colorScheme.onSurfaceVariant)
  }

  private var f1227322329: @Composable () -> Unit = {
    Text(text="اكتب سؤالك")
  }

  /**
   * The content description is what accessibility services announce for this icon, so it must stay
   * meaningful if the icon changes.
   */
  private var f296447069: @Composable () -> Unit = {
    Icon(imageVector=Icons.Filled.Send, contentDescription="إرسال", tint=GoldDark)
  }

  private var f1232156462: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("بطاقاتي التعليمية")
  }

  private var f844046707: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا مجموعات بطاقات بعد — تولّد من دروسك أو يعدّها معلمك.")
  }

  private var f1947577890: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("أبنائي المرتبطون")
  }

  private var f209433563: @Composable () -> Unit = {
    Text(text="رمز ربط الطالب")
  }

  private var f861855759: @Composable RowScope.() -> Unit = {
    Text(text="ربط")
  }

  private var f25388455: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا أبناء مرتبطين بعد — اربط ابنك برمز الربط من حسابه.")
  }

  private var f521263644: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("فصوله")
  }

  private var f1577199991: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا فصول بعد.")
  }

  private var f293823827: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("درجاته")
  }

  private var f1436371438: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا درجات بعد.")
  }

  private var f1239200548: @Composable () -> Unit = {
    Text(text="ابحث في المرجع")
  }

  /**
   * Matches the send icon's tint, so both trailing icons share one accent colour.
   */
  private var f1049096608: @Composable () -> Unit = {
    Icon(imageVector=Icons.Filled.Search, contentDescription="بحث", tint=GoldDark)
  }

  private var f1339439444: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا مقاطع معروضة لهذا الكتاب بعد.")
  }

  /**
   * This repeats the text of f1668754243 but is a separate instance. Editing one leaves the other
   * unchanged.
   */
  private var f165567704: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("فصولي")
  }

  private var f1160711107: @Composable LazyItemScope.() -> Unit = {
    MessageCard("لا فصول بعد — أنشئ فصلك الأول من نسخة الويب أو تواصل مع الإدارة.")
  }

  /**
   * These read-only getters are the only access from outside the object. Callers hold the shared
   * instance and cannot replace it.
   */
  internal val `lambda$1668754243`: @Composable LazyItemScope.() -> Unit
    get() = f1668754243

  internal val `lambda$1183531232`: @Composable () -> Unit
    get() = f1183531232

  /**
   * A getter whose name has a leading minus returns the field with the same digits and no sign.
   * Match getters and fields by their digits when editing.
   */
  internal val `lambda$-998668362`: @Composable RowScope.() -> Unit
    get() = f998668362

  internal val `lambda$-748556514`: @Composable LazyItemScope.() -> Unit
    get() = f748556514

  internal val `lambda$-1078087445`: @Composable LazyItemScope.() -> Unit
    get() = f1078087445

  internal val `lambda$39472911`: @Composable LazyItemScope.() -> Unit
    get() = f39472911

  internal val `lambda$1886977159`: @Composable LazyItemScope.() -> Unit
    get() = f1886977159

  internal val `lambda$1826603838`: @Composable LazyItemScope.() -> Unit
    get() = f1826603838

  internal val `lambda$-1227322329`: @Composable () -> Unit
    get() = f1227322329

  internal val `lambda$-296447069`: @Composable () -> Unit
    get() = f296447069

  internal val `lambda$1232156462`: @Composable LazyItemScope.() -> Unit
    get() = f1232156462

  internal val `lambda$844046707`: @Composable LazyItemScope.() -> Unit
    get() = f844046707

  internal val `lambda$1947577890`: @Composable LazyItemScope.() -> Unit
    get() = f1947577890

  internal val `lambda$-209433563`: @Composable () -> Unit
    get() = f209433563

  internal val `lambda$861855759`: @Composable RowScope.() -> Unit
    get() = f861855759

  internal val `lambda$25388455`: @Composable LazyItemScope.() -> Unit
    get() = f25388455

  internal val `lambda$521263644`: @Composable LazyItemScope.() -> Unit
    get() = f521263644

  internal val `lambda$1577199991`: @Composable LazyItemScope.() -> Unit
    get() = f1577199991

  internal val `lambda$293823827`: @Composable LazyItemScope.() -> Unit
    get() = f293823827

  internal val `lambda$1436371438`: @Composable LazyItemScope.() -> Unit
    get() = f1436371438

  internal val `lambda$1239200548`: @Composable () -> Unit
    get() = f1239200548

  internal val `lambda$1049096608`: @Composable () -> Unit
    get() = f1049096608

  internal val `lambda$-1339439444`: @Composable LazyItemScope.() -> Unit
    get() = f1339439444

  internal val `lambda$-165567704`: @Composable LazyItemScope.() -> Unit
    get() = f165567704

  internal val `lambda$1160711107`: @Composable LazyItemScope.() -> Unit
    get() = f1160711107
}
