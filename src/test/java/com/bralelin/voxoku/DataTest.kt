/*
 * Robolectric tests of puzzle generation, board string conversion, the game save and the board
 * theme store, run without any UI. They use the application context. Robolectric gives each test
 * fresh preferences, which the theme test relies on when it expects Neon Blue before anything is
 * stored.
 */
package com.bralelin.voxoku

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bralelin.voxoku.data.GameSaveManager
import com.bralelin.voxoku.data.SudokuGenerator
import com.bralelin.voxoku.data.ThemeManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun seedRepeatsPuzzleAndDifficultySetsBlanks() {
        val first = SudokuGenerator.generate("Hard", 42)
        val again = SudokuGenerator.generate("Hard", 42)
        assertTrue(first.puzzle.contentDeepEquals(again.puzzle))
        assertTrue(first.solution.contentDeepEquals(again.solution))
        val blanks = mapOf("Easy" to 38, "Medium" to 46, "Hard" to 54, "Expert" to 60, "Daily" to 46)
        for ((difficulty, count) in blanks) {
            val puzzle = SudokuGenerator.generate(difficulty, 1)
            assertEquals(difficulty, puzzle.difficulty)
            assertEquals(count, puzzle.puzzle.sumOf { row -> row.count { it == 0 } })
        }
    }

    @Test
    fun puzzleAgreesWithValidSolution() {
        val generated = SudokuGenerator.generate()
        val grid = generated.solution
        val digits = (1..9).toSet()
        for (i in 0 until 9) {
            assertEquals(digits, grid[i].toSet())
            assertEquals(digits, (0 until 9).map { grid[it][i] }.toSet())
            // Box i starts at row i / 3 * 3 and column i % 3 * 3; for i = 5 and it = 7 the cell is
            // row 3 + 2 = 5, column 6 + 1 = 7.
            assertEquals(digits, (0 until 9).map { grid[i / 3 * 3 + it / 3][i % 3 * 3 + it % 3] }.toSet())
            for (j in 0 until 9) {
                // Every given must match the solution, and every other cell must be 0.
                assertTrue(generated.puzzle[i][j] == 0 || generated.puzzle[i][j] == grid[i][j])
            }
        }
        // The puzzle still has blanks, so it is not solved, while a full copy of the solution is.
        assertFalse(SudokuGenerator.isSolved(generated.puzzle, grid))
        assertTrue(SudokuGenerator.isSolved(SudokuGenerator.copyBoard(grid), grid))
    }

    @Test
    fun boardStringsRoundTripAndRejectBadInput() {
        val board = SudokuGenerator.generate(seed = 3).puzzle
        val text = SudokuGenerator.boardToString(board)
        // One character per cell, 81 in all.
        assertEquals(81, text.length)
        assertTrue(board.contentDeepEquals(SudokuGenerator.stringToBoard(text)))
        // A string that is too short, or that holds a non-digit character, must give null rather
        // than a board.
        assertNull(SudokuGenerator.stringToBoard(text.drop(1)))
        assertNull(SudokuGenerator.stringToBoard(text.dropLast(1) + "x"))
    }

    @Test
    fun saveReadsBackWholeAndClearKeepsTheme() {
        val puzzle = SudokuGenerator.generate("Expert", 5)
        // Fills cell (8, 8) with its solution digit, so the saved board can differ from the
        // givens.
        val board = SudokuGenerator.copyBoard(puzzle.puzzle).also { it[8][8] = puzzle.solution[8][8] }
        // A theme stored in the same file lets the test check that clearSave leaves it in place.
        context.getSharedPreferences("voxoku_save", Context.MODE_PRIVATE).edit()
            .putString("theme", "AMOLED").commit()
        GameSaveManager.saveGame(context, board, puzzle.puzzle, puzzle.solution, "Expert", 301, 4)

        assertTrue(GameSaveManager.hasSave(context))
        assertTrue(board.contentDeepEquals(GameSaveManager.loadBoard(context)))
        assertTrue(puzzle.puzzle.contentDeepEquals(GameSaveManager.loadOriginalBoard(context)))
        assertTrue(puzzle.solution.contentDeepEquals(GameSaveManager.loadSolution(context)))
        // Difficulty, timer and mistakes are compared together as boxed values in one assertion.
        assertArrayEquals(arrayOf<Any>("Expert", 301, 4), arrayOf<Any>(
            GameSaveManager.loadDifficulty(context), GameSaveManager.loadTimer(context), GameSaveManager.loadMistakes(context)
        ))

        GameSaveManager.clearSave(context)
        assertFalse(GameSaveManager.hasSave(context))
        assertNull(GameSaveManager.loadBoard(context))
        assertEquals(
            "AMOLED",
            context.getSharedPreferences("voxoku_save", Context.MODE_PRIVATE).getString("theme", null)
        )
    }

    @Test
    fun unknownOrMissingBoardThemeIsNeonBlue() {
        assertEquals(ThemeManager.NeonBlue, ThemeManager.getSelectedTheme(context))
        // An id that no theme has falls back to Neon Blue, as does no stored id at all.
        ThemeManager.saveSelectedTheme(context, "no_such_theme")
        assertEquals(ThemeManager.NeonBlue, ThemeManager.getSelectedTheme(context))
        ThemeManager.saveSelectedTheme(context, ThemeManager.THEME_EMERALD_PRO)
        assertEquals(ThemeManager.EmeraldPro, ThemeManager.getSelectedTheme(context))
    }
}
