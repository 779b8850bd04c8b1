/*
 * Reusable composable lambdas hold the fixed Arabic labels, icons and notes for admin screens, and
 * none of them holds state. Each lambda's receiver type decides where it can be invoked: RowScope
 * ones fill row content slots, LazyItemScope ones are lazy-list items, and plain ones fit label or
 * icon slots.
 */
package com.jaltarel.academy

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val adminDashboardTitle: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("لوحة قيادة الإدارة")
}

val enableTwoStepButtonText: @Composable RowScope.() -> Unit = { Text("تفعيل التحقق بخطوتين") }

/**
 * Muted secondary text saying the app only displays the RAG library's status and does not edit its
 * content.
 */
val ragNoteText: @Composable LazyItemScope.() -> Unit = {
    Text(
        "ملحوظة: مكتبة RAG نفسها حارة فريق الملفات — هذا التطبيق يعرض حالتها فقط ولا يعدّل محتواها.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}

val searchByEmailLabel: @Composable () -> Unit = { Text("بحث بالبريد") }

/**
 * The string "بحث" is the icon's accessibility description.
 */
val searchIcon: @Composable () -> Unit = { Icon(Icons.Filled.Search, "بحث", tint = GoldDark) }

val unbindDeviceText: @Composable RowScope.() -> Unit = { Text("فك الجهاز") }

/**
 * The icon has a null description because the adjacent Text carries the meaning, and a 6.dp spacer
 * separates them.
 */
val approveRow: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.CheckCircle, null); Spacer(Modifier.width(6.dp)); Text("اعتماد")
}

/**
 * Same layout as approveRow, but with the Cancel icon.
 */
val rejectRow: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Cancel, null); Spacer(Modifier.width(6.dp)); Text("رفض")
}

val approveAndActivateText: @Composable RowScope.() -> Unit = { Text("اعتماد وتفعيل") }

/**
 * Text-only variant, unlike rejectRow, which adds an icon.
 */
val rejectText: @Composable RowScope.() -> Unit = { Text("رفض") }
