/*
 * Defines the brand colors, the bundled Cairo font, a light and a dark Material 3 color scheme,
 * and a shared typography. JaltarelAcademyTheme picks one of the two schemes from a single flag
 * and hands both scheme and typography to MaterialTheme for everything inside content. Scheme
 * roles not passed to lightColorScheme or darkColorScheme keep the Material defaults.
 */
package com.jaltarel.academy

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Jaltarel Academy design tokens.
val Navy = Color(0xFF0B1B33)        // brand navy
val Navy2 = Color(0xFF12294A)       // dark theme surface
val Gold = Color(0xFFE0B050)        // accent
/**
 * Used as the primary color in dark mode, where the plain Gold stays the secondary color.
 */
val GoldLight = Color(0xFFEBC06A)
val GoldDark = Color(0xFFB8862B)
/**
 * Serves as the light background and as the text color on dark backgrounds.
 */
val Cream = Color(0xFFF5EFE3)
val InkText = Color(0xFF16233F)
val Muted = Color(0xFF5A6474)
val Emerald = Color(0xFF0B8A6F)
val LineLight = Color(0xFFE5DDCB)

// Bundled Cairo font: regular and bold.
val CairoFamily = FontFamily(
    Font(R.font.cairo_regular, FontWeight.Normal),
    Font(R.font.cairo_bold, FontWeight.Bold),
)

/**
 * Navy primary with white text on it, gold secondary with navy text on it, and cream background
 * with dark ink text.
 */
private val LightScheme = lightColorScheme(
    primary = Navy,
    onPrimary = Color.White,
    secondary = Gold,
    onSecondary = Navy,
    tertiary = Emerald,
    background = Cream,
    onBackground = InkText,
    surface = Color.White,
    onSurface = InkText,
    surfaceVariant = Color(0xFFFBF7EE),
    onSurfaceVariant = Muted,
    outline = LineLight,
)

// Dark: navy/gold palette.
private val DarkScheme = darkColorScheme(
    primary = GoldLight,
    onPrimary = Navy,
    secondary = Gold,
    onSecondary = Navy,
    tertiary = Color(0xFF2FA37F),
    background = Color(0xFF071223),
    onBackground = Cream,
    surface = Navy2,
    onSurface = Cream,
    surfaceVariant = Navy,
    onSurfaceVariant = Color(0xFFB9C4D0),
    outline = Color(0xFF24497A),
)

// Cairo for every text style.
private val AppTypography = Typography(
    displayLarge = TextStyle(fontFamily = CairoFamily, fontWeight = FontWeight.Bold, fontSize = 30.sp, lineHeight = 40.sp),
    headlineMedium = TextStyle(fontFamily = CairoFamily, fontWeight = FontWeight.Bold, fontSize = 23.sp, lineHeight = 32.sp),
    titleLarge = TextStyle(fontFamily = CairoFamily, fontWeight = FontWeight.Bold, fontSize = 19.sp, lineHeight = 27.sp),
    titleMedium = TextStyle(fontFamily = CairoFamily, fontWeight = FontWeight.Bold, fontSize = 16.sp, lineHeight = 24.sp),
    bodyLarge = TextStyle(fontFamily = CairoFamily, fontSize = 16.sp, lineHeight = 26.sp),
    bodyMedium = TextStyle(fontFamily = CairoFamily, fontSize = 14.5.sp, lineHeight = 23.sp),
    labelLarge = TextStyle(fontFamily = CairoFamily, fontWeight = FontWeight.Bold, fontSize = 14.5.sp),
)

/**
 * darkTheme defaults to the system setting, and passing an explicit value overrides it.
 */
@Composable
fun JaltarelAcademyTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Only the color scheme changes with darkTheme, while the typography is the same in both
    // modes.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkScheme else LightScheme,
        typography = AppTypography,
        content = content,
    )
}
