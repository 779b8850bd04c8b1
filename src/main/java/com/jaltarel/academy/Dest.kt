/*
 * Lists every screen the app can show as a sealed hierarchy, so a when over it can cover all
 * cases. Screens without arguments are data objects; detail screens are data classes that carry
 * the id to load plus a title or name to display, and they compare equal by those values.
 */
package com.jaltarel.academy

sealed class Dest {
    data object Home : Dest()
    data object Login : Dest()
    data object Register : Dest()
    data object Forgot : Dest()
    data object Totp : Dest()
    data object Catalog : Dest()
    data object Flashcards : Dest()
    data object Classes : Dest()
    data class BookDetail(val bookId: String, val title: String) : Dest()
    data class ClassDetail(val classId: String, val title: String) : Dest()
    data object Reference : Dest()
    data object Tutor : Dest()
    data object Plans : Dest()
    data object Grades : Dest()
    data object Notifications : Dest()
    data object More : Dest()
    data object Children : Dest()
    data class ChildDetail(val studentId: String, val name: String) : Dest()
    data object TeacherClasses : Dest()
    data class DeckStudy(val deckId: String, val title: String) : Dest()
    // Admin
    data object AdminDashboard : Dest()
    data object AdminUsers : Dest()
    data object AdminPayments : Dest()
    data object AdminTeachers : Dest()
    data object AdminAudit : Dest()
}
