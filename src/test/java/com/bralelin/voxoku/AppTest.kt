/*
 * Robolectric UI tests that launch MainActivity and drive the home and statistics screens by their
 * visible text. openStats writes the achievement counters with commit(), so they are stored before
 * the statistics screen reads them. It then opens that screen from home, so it must be called
 * while home is shown. The expected ranks follow the stored totals: 0 gives Cadet, 7 Sergeant, 12
 * Inspector and 25 Legend. The last test checks VoxokuThemes lookups directly.
 */
package com.bralelin.voxoku

import android.content.Context
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openStats(totalWins: Int = 0, dailyWins: Int = 0, bestTime: Int = 0) {
        rule.activity.getSharedPreferences("voxoku_achievements", Context.MODE_PRIVATE).edit()
            .putInt("total_wins", totalWins).putInt("daily_wins", dailyWins).putInt("best_time", bestTime)
            .commit()
        rule.onNodeWithText("Statistics").performClick()
    }

    private fun assertShown(vararg texts: String) {
        for (text in texts) rule.onNodeWithText(text).assertExists()
    }

    @Test
    fun startsOnHomeAndStatisticsGoesBack() {
        assertShown("VOXOKU", "Continue Game", "New Game", "Daily Challenge", "Statistics", "Settings")
        rule.onNodeWithText("Statistics").performClick()
        assertShown("VOXOKU STATS")
        rule.onNodeWithText("← Back").performClick()
        assertShown("New Game")
    }

    @Test
    fun statisticsShowsStoredWins() {
        openStats(totalWins = 12, dailyWins = 1, bestTime = 125)
        // A best time of 125 seconds is expected to show as 02:05, two minutes and five seconds.
        assertShown("Inspector", "3 more wins to next rank", "12", "02:05", "5")
    }

    @Test
    fun statisticsWithNothingStoredAndAfterReset() {
        rule.onNodeWithText("Statistics").performClick()
        assertShown("Cadet", "--:--")
        rule.onNodeWithText("← Back").performClick()
        openStats(totalWins = 7, dailyWins = 2, bestTime = 90)
        assertShown("Sergeant")
        rule.onNodeWithText("RESET STATS").performClick()
        assertShown("Cadet", "--:--", "1 more wins to next rank")
        // After the reset, exactly three nodes are expected to read 0.
        rule.onAllNodesWithText("0").assertCountEquals(3)
    }

    @Test
    fun topRankIsMaximum() {
        openStats(totalWins = 25)
        assertShown("Legend", "Maximum rank reached")
    }

    @Test
    fun themesByNameFallBackToNeonBlue() {
        for (name in VoxokuThemes.names) assertEquals(name, VoxokuThemes.get(name).name)
        // The names are expected to give three distinct primary colours.
        assertEquals(3, VoxokuThemes.names.map { VoxokuThemes.get(it).primary }.toSet().size)
        // Any string that is not an exact theme name is expected to fall back to Neon Blue.
        assertEquals("Neon Blue", VoxokuThemes.get("amoled").name)
        assertEquals("Neon Blue", VoxokuThemes.get("Purple").name)
    }
}
