/*
 * Maps a theme name to a fully built VoxokuTheme, and names lists the three names offered for
 * selection. get matches the name exactly. "AMOLED" and "Gold Elite" each have their own branch,
 * and every other string falls through to the Neon Blue theme, whether it is "Neon Blue" itself or
 * an unknown or misspelled name. Each call builds a new theme object with a three-stop vertical
 * gradient background.
 */
package com.bralelin.voxoku

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object VoxokuThemes {

    /**
     * The spelling here must match the branch strings in get, because a name added here without
     * its own branch renders as Neon Blue.
     */
    val names = listOf("Neon Blue", "AMOLED", "Gold Elite")

    fun get(themeName: String): VoxokuTheme {
        // The returned theme's name is always one of the three entries in names, even when
        // themeName is not.
        return when (themeName) {
            "AMOLED" -> VoxokuTheme(
                name = "AMOLED",
                background = Brush.verticalGradient(
                    listOf(
                        Color(0xFF000000),
                        Color(0xFF050505),
                        Color(0xFF000000)
                    )
                ),
                primary = Color(0xFF00E5FF),
                secondary = Color(0xFF7C4DFF),
                panel = Color(0xFF090909),
                text = Color.White
            )

            "Gold Elite" -> VoxokuTheme(
                name = "Gold Elite",
                background = Brush.verticalGradient(
                    listOf(
                        Color(0xFF1C1300),
                        Color(0xFF3A2600),
                        Color(0xFF000000)
                    )
                ),
                primary = Color(0xFFFFD36A),
                secondary = Color(0xFFFF9F1C),
                panel = Color(0xFF201600),
                text = Color.White
            )

            else -> VoxokuTheme(
                name = "Neon Blue",
                background = Brush.verticalGradient(
                    listOf(
                        Color(0xFF07111F),
                        Color(0xFF0D1B2E),
                        Color(0xFF000000)
                    )
                ),
                primary = Color(0xFF5AE7FF),
                secondary = Color(0xFF1FA2FF),
                panel = Color(0xFF101B35),
                text = Color.White
            )
        }
    }
}
