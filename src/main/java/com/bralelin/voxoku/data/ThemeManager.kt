/*
 * Defines four fixed color palettes and stores which one the user picked. The palettes are built
 * once as properties of a singleton object. allThemes lists them, and getThemeById matches an id
 * against that list. The chosen id is saved as a string in a private SharedPreferences file.
 * Reading it goes through getThemeById, so a missing or unknown id gives the Neon Blue palette.
 */
package com.bralelin.voxoku.data

import android.content.Context
import androidx.compose.ui.graphics.Color

object ThemeManager {

    private const val PREF_NAME = "voxoku_theme_prefs"
    /**
     * The read, save and reset methods below share this file and key. Renaming either loses the
     * choice saved earlier, which then falls back to Neon Blue.
     */
    private const val KEY_THEME_ID = "selected_theme_id"

    /**
     * These ids are saved in preferences and compared with VoxokuTheme.id. A palette can only be
     * found if its id appears here exactly.
     */
    const val THEME_NEON_BLUE = "neon_blue"
    const val THEME_GOLD_ELITE = "gold_elite"
    const val THEME_CYBER_PURPLE = "cyber_purple"
    const val THEME_EMERALD_PRO = "emerald_pro"

    val NeonBlue = VoxokuTheme(
        id = THEME_NEON_BLUE,
        name = "Neon Blue",
        background = Color(0xFF07111F),
        card = Color(0xFF0E1B2E),
        cardAlt = Color(0xFF1B263B),
        boardBackground = Color(0xFF10233B),
        cellEmpty = Color(0xFF0C1B2E),
        cellOriginal = Color(0xFF19375C),
        cellSelected = Color(0xFF2E75CC),
        gridThin = Color(0xFF365D8C),
        gridThick = Color(0xFF7EB6FF),
        primaryButton = Color(0xFF2A7BFF),
        secondaryButton = Color(0xFF163A63),
        accent = Color(0xFFFFD36E),
        textPrimary = Color.White,
        textSecondary = Color(0xFFB8D7FF),
        noteColor = Color(0xFFB8D7FF)
    )

    val GoldElite = VoxokuTheme(
        id = THEME_GOLD_ELITE,
        name = "Gold Elite",
        background = Color(0xFF151008),
        card = Color(0xFF241A0C),
        cardAlt = Color(0xFF33240E),
        boardBackground = Color(0xFF2A1C0A),
        cellEmpty = Color(0xFF1A1208),
        cellOriginal = Color(0xFF3A290E),
        cellSelected = Color(0xFF7A5414),
        gridThin = Color(0xFF80602A),
        gridThick = Color(0xFFFFC857),
        primaryButton = Color(0xFFD99A21),
        secondaryButton = Color(0xFF5A3A0B),
        accent = Color(0xFFFFD36E),
        textPrimary = Color.White,
        textSecondary = Color(0xFFFFE4A3),
        noteColor = Color(0xFFFFE4A3)
    )

    val CyberPurple = VoxokuTheme(
        id = THEME_CYBER_PURPLE,
        name = "Cyber Purple",
        background = Color(0xFF10091F),
        card = Color(0xFF1B1230),
        cardAlt = Color(0xFF271A45),
        boardBackground = Color(0xFF21123A),
        cellEmpty = Color(0xFF160B27),
        cellOriginal = Color(0xFF2A1A4A),
        cellSelected = Color(0xFF6333B8),
        gridThin = Color(0xFF5A4A85),
        gridThick = Color(0xFFC084FC),
        primaryButton = Color(0xFF8B5CF6),
        secondaryButton = Color(0xFF3B2369),
        accent = Color(0xFFFF70D9),
        textPrimary = Color.White,
        textSecondary = Color(0xFFDCC7FF),
        noteColor = Color(0xFFDCC7FF)
    )

    val EmeraldPro = VoxokuTheme(
        id = THEME_EMERALD_PRO,
        name = "Emerald Pro",
        background = Color(0xFF061A16),
        card = Color(0xFF0D2A24),
        cardAlt = Color(0xFF12382F),
        boardBackground = Color(0xFF0C332C),
        cellEmpty = Color(0xFF08221D),
        cellOriginal = Color(0xFF12463B),
        cellSelected = Color(0xFF0F8A70),
        gridThin = Color(0xFF3E7569),
        gridThick = Color(0xFF00E0A4),
        primaryButton = Color(0xFF00A884),
        secondaryButton = Color(0xFF11604F),
        accent = Color(0xFF9DFFCB),
        textPrimary = Color.White,
        textSecondary = Color(0xFFC8FFE5),
        noteColor = Color(0xFFC8FFE5)
    )

    /**
     * Builds a new list on each call. The order here is the order callers receive, and lookup
     * takes the first palette whose id matches.
     */
    fun allThemes(): List<VoxokuTheme> {
        return listOf(
            NeonBlue,
            GoldElite,
            CyberPurple,
            EmeraldPro
        )
    }

    fun getThemeById(id: String): VoxokuTheme {
        // For example, "gold_elite" returns GoldElite, while a misspelled or removed id returns
        // NeonBlue. The result is never null.
        return allThemes().firstOrNull { it.id == id } ?: NeonBlue
    }

    fun getSelectedTheme(context: Context): VoxokuTheme {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // The default covers a key that was never written. The elvis operator covers a null from
        // the platform call, so selectedId is never null.
        val selectedId = prefs.getString(KEY_THEME_ID, THEME_NEON_BLUE) ?: THEME_NEON_BLUE
        return getThemeById(selectedId)
    }

    fun saveSelectedTheme(context: Context, themeId: String) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // apply writes asynchronously and does not check themeId. An id not found in allThemes is
        // stored unchanged and later read back as NeonBlue.
        prefs.edit().putString(KEY_THEME_ID, themeId).apply()
    }

    fun resetTheme(context: Context) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // Writes the default id instead of removing the key. Either way, getSelectedTheme then
        // returns NeonBlue.
        prefs.edit().putString(KEY_THEME_ID, THEME_NEON_BLUE).apply()
    }
}
