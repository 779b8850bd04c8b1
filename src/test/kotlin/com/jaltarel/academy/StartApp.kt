/*
 * Launches MainActivity against the stub server and waits for idle. It then prints the server's
 * URL and every text on the first screen. It saves a PNG of the root only when Robolectric runs in
 * native graphics mode.
 */
package com.jaltarel.academy

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The README's start command (./start), not part of the test suite: MainActivity against the
 * stand-in backend; prints the first screen's texts and, where Robolectric's native graphics
 * load, writes target/screenshots/start.png.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        println("Stand-in backend: ${backend.server.baseUrl}")
        // The unmerged tree yields each text node on its own, and flatMap is needed because the
        // Text property holds a list per node.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.forEach { println("  ${it.text}") }
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            // mkdirs creates target/screenshots if absent, before the output stream opens.
            val file = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
            file.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}
