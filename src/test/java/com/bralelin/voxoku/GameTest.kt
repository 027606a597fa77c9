/*
 * Robolectric UI tests of GameScreen, reached through MainActivity's home buttons. Most tests
 * start from continueOneBlank, which saves a solved grid with only cell (0, 0) blank, using it as
 * both board and givens, with 125 seconds and 2 mistakes. It then continues that game and selects
 * the cell, so a single digit tap decides the outcome. The tests then check the screen and what
 * GameSaveManager and the achievement preferences hold afterwards.
 */
package com.bralelin.voxoku

import android.content.Context
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.bralelin.voxoku.data.GameSaveManager
import com.bralelin.voxoku.data.SudokuGenerator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val context: Context get() = rule.activity

    private fun back() = rule.onNodeWithText("← Back").performClick()

    /** Saves a game whose only blank is cell (0, 0), then continues it from the home screen. */
    private fun continueOneBlank(difficulty: String): Int {
        val solution = SudokuGenerator.generate(seed = 7).solution
        val board = SudokuGenerator.copyBoard(solution).also { it[0][0] = 0 }
        // The same board serves as the givens, so (0, 0) is the only cell that enter accepts.
        GameSaveManager.saveGame(context, board, board, solution, difficulty, 125, 2)
        rule.onNodeWithText("Continue Game").performClick()
        rule.onNodeWithTag("cell_0_0").performClick()
        return solution[0][0]
    }

    @Test
    fun newGameOpensFreshEasyGame() {
        rule.onNodeWithText("New Game").performClick()
        rule.onNodeWithText("Easy").assertExists()
        rule.onNodeWithText("Mistakes: 0").assertExists()
        // Back saves the untouched game, so the stored board must equal the givens.
        back()
        val original = GameSaveManager.loadOriginalBoard(context)!!
        // A new game is expected to be Easy, with 38 blanks.
        assertEquals(38, original.sumOf { row -> row.count { it == 0 } })
        assertTrue(original.contentDeepEquals(GameSaveManager.loadBoard(context)!!))
        rule.onNodeWithText("New Game").assertExists()
    }

    @Test
    fun continueResumesSavedGame() {
        continueOneBlank("Hard")
        rule.onNodeWithText("Hard").assertExists()
        // The 125 stored seconds show as 02:05.
        rule.onNodeWithText("02:05").assertExists()
        rule.onNodeWithText("Mistakes: 2").assertExists()
    }

    @Test
    fun dailyChallengeGivesDateSeededPuzzle() {
        // Computed the same way as the screen does it, so the test and the screen must run on the
        // same day.
        val seed = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()).toInt()
        rule.onNodeWithText("Daily Challenge").performClick()
        rule.onNodeWithText("Daily").assertExists()
        back()
        val expected = SudokuGenerator.generate("Daily", seed).puzzle
        assertTrue(expected.contentDeepEquals(GameSaveManager.loadOriginalBoard(context)!!))
    }

    @Test
    fun wrongDigitAddsMistakeAndLeavesCell() {
        val right = continueOneBlank("Easy")
        // right % 9 + 1 is never the right digit: 4 gives 5, and 9 wraps to 1.
        rule.onNodeWithTag("digit_${right % 9 + 1}").performClick()
        rule.onNodeWithText("Mistakes: 3").assertExists()
        // A wrong digit leaves the cell blank, and with no notes its text is empty.
        rule.onNodeWithTag("cell_0_0").assertTextEquals("")
        assertEquals(3, GameSaveManager.loadMistakes(context))
    }

    @Test
    fun noteShowsAndGoesAgain() {
        continueOneBlank("Easy")
        rule.onNodeWithText("Notes: Off").performClick()
        rule.onNodeWithTag("digit_4").performClick()
        rule.onNodeWithTag("digit_2").performClick()
        // Notes are kept sorted, so 4 then 2 reads "24". Tapping 4 again removes it, and note taps
        // add no mistakes.
        rule.onNodeWithTag("cell_0_0").assertTextEquals("24")
        rule.onNodeWithTag("digit_4").performClick()
        rule.onNodeWithTag("cell_0_0").assertTextEquals("2")
        rule.onNodeWithText("Mistakes: 2").assertExists()
    }

    @Test
    fun lastRightDigitSolvesAndRecordsDailyWin() {
        val right = continueOneBlank("Daily")
        rule.onNodeWithTag("digit_$right").performClick()
        rule.onNodeWithText("Solved", substring = true).assertExists()
        val stats = context.getSharedPreferences("voxoku_achievements", Context.MODE_PRIVATE)
        assertEquals(1, stats.getInt("total_wins", 0))
        assertEquals(1, stats.getInt("daily_wins", 0))
        val time = stats.getInt("best_time", 0)
        // The timer resumed from 125 and only counts up, so the recorded time is at least that.
        assertTrue(time >= 125)
        assertFalse(GameSaveManager.hasSave(context))
        back()
        rule.onNodeWithText("Statistics").performClick()
        // One total win is expected to show the Rookie rank.
        rule.onNodeWithText("Rookie").assertExists()
        rule.onNodeWithText(SudokuGenerator.formatTime(time)).assertExists()
    }

    @Test
    fun winKeepsLowerBestTimeAndCountsNoDailyWin() {
        context.getSharedPreferences("voxoku_achievements", Context.MODE_PRIVATE).edit()
            .putInt("total_wins", 4).putInt("best_time", 100).commit()
        val right = continueOneBlank("Medium")
        rule.onNodeWithTag("digit_$right").performClick()
        val stats = context.getSharedPreferences("voxoku_achievements", Context.MODE_PRIVATE)
        assertEquals(5, stats.getInt("total_wins", 0))
        assertEquals(0, stats.getInt("daily_wins", 0))
        // The win takes at least 125 seconds, more than the stored 100, so 100 stays. Medium is
        // not Daily, so daily_wins stays at its missing default of 0.
        assertEquals(100, stats.getInt("best_time", 0))
    }
}
