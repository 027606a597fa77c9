/*
 * Robolectric UI tests of the settings screen, opened from home. Picking an app theme must store a
 * name that VoxokuThemes resolves to it. Picking and then resetting a board theme must change what
 * ThemeManager returns and move the tick.
 */
package com.bralelin.voxoku

import android.content.Context
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.bralelin.voxoku.data.ThemeManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun pickedThemeReachesHomeScreen() {
        rule.onNodeWithText("Settings").performClick()
        // The first "Gold Elite" is the app theme, the second the board theme.
        rule.onAllNodesWithText("Gold Elite")[0].performClick()
        rule.onNodeWithText("✓ Gold Elite").assertExists()
        rule.onNodeWithText("← Back").performClick()
        rule.onNodeWithText("New Game").assertExists()
        val prefs = rule.activity.getSharedPreferences("voxoku_save", Context.MODE_PRIVATE)
        // The stored string is resolved through VoxokuThemes, so the check passes for any stored
        // value that maps to Gold Elite.
        assertEquals("Gold Elite", VoxokuThemes.get(prefs.getString("theme", "")!!).name)
    }

    @Test
    fun boardThemePickAndReset() {
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Cyber Purple").performClick()
        assertEquals(ThemeManager.CyberPurple, ThemeManager.getSelectedTheme(rule.activity))
        rule.onNodeWithText("✓ Cyber Purple").assertExists()
        rule.onNodeWithText("Reset board theme").performClick()
        assertEquals(ThemeManager.NeonBlue, ThemeManager.getSelectedTheme(rule.activity))
        // Two ticks are expected: the app theme defaults to Neon Blue with nothing stored, and the
        // reset board theme is Neon Blue as well.
        rule.onAllNodesWithText("✓ Neon Blue").assertCountEquals(2)
    }
}
