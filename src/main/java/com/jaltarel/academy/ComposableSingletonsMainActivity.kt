/*
 * Holds the app's root composable and a set of reusable icon and text lambdas as values of one
 * object. The root content reads the saved dark-mode preference into remembered state, forces
 * right-to-left layout, applies the theme and hands AcademyApp the resolved dark flag plus a
 * toggle callback. The toggle updates both the in-memory state and the Session preference, so the
 * theme changes at once and is saved.
 */
package com.jaltarel.academy

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.FamilyRestroom
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Style
import androidx.compose.material.icons.filled.Workspaces
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

internal object ComposableSingletonsMainActivity {
    /**
     * Session.darkPref is read only on first composition because it sits inside remember; after
     * that, only onToggle changes the state.
     */
    val AppContent: @Composable (() -> Unit) = { 
        val context = LocalContext.current
        // null preference means "follow the system theme"
        val darkMode = remember { mutableStateOf(Session.darkPref(context)) }
        val systemDark = isSystemInDarkTheme()
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) { 
            JaltarelAcademyTheme(darkTheme = darkMode.value ?: systemDark) { 
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) { 
                    // Resolved the same way as the theme flag above, so AcademyApp's isDark always
                    // matches the applied theme.
                    val isDark = darkMode.value ?: systemDark
                    // Keyed on systemDark so the lambda is rebuilt when the system theme changes;
                    // a stale capture would flip from the old system value. darkMode needs no key
                    // because its value is read when the lambda runs.
                    val onToggle = remember(systemDark, context) {
                        {
                            // Example: preference null and system dark gives next = false, which
                            // is stored as an explicit choice, so later system theme changes no
                            // longer affect the app.
                            val next = !(darkMode.value ?: systemDark)
                            darkMode.value = next
                            Session.setDarkPref(context, next)
                        }
                    }
                    AcademyApp(isDark, onToggle)
                }
            }
        }
    }
    /**
     * Every icon passes a null content description, so accessibility services treat it as
     * decorative.
     */
    val AdminPanelIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.AdminPanelSettings, null) }
    val PeopleIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.People, null) }
    val BadgeIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.Badge, null) }
    val PaymentsIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.Payments, null) }
    val MoreHorizIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.MoreHoriz, null) }
    val HomeIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.Home, null) }
    val FamilyRestroomIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.FamilyRestroom, null) }
    val MenuBookIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.MenuBook, null) }
    val WorkspacesIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.Workspaces, null) }
    /**
     * Numbered duplicates are separate lambda values that draw the same icon as their unnumbered
     * counterparts.
     */
    val MoreHorizIcon2: @Composable (() -> Unit) = { Icon(Icons.Filled.MoreHoriz, null) }
    val HomeIcon2: @Composable (() -> Unit) = { Icon(Icons.Filled.Home, null) }
    val SchoolIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.School, null) }
    val MenuBookIcon2: @Composable (() -> Unit) = { Icon(Icons.Filled.MenuBook, null) }
    val BookIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.Book, null) }
    val MoreHorizIcon3: @Composable (() -> Unit) = { Icon(Icons.Filled.MoreHoriz, null) }
    val HomeIcon3: @Composable (() -> Unit) = { Icon(Icons.Filled.Home, null) }
    val SchoolIcon2: @Composable (() -> Unit) = { Icon(Icons.Filled.School, null) }
    val PsychologyIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.Psychology, null) }
    val StyleIcon: @Composable (() -> Unit) = { Icon(Icons.Filled.Style, null) }
    val MoreHorizIcon4: @Composable (() -> Unit) = { Icon(Icons.Filled.MoreHoriz, null) }
    /**
     * The RowScope receiver lets this lambda fill a row-scoped content slot, such as a button's.
     */
    val OkButtonText: @Composable (RowScope.() -> Unit) = { Text("حسنًا") }
    val AlertTitleText: @Composable (() -> Unit) = { Text("تنبيه الدور") }
}
