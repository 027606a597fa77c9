/*
 * Persists one in-progress game in a private SharedPreferences file and reads it back piece by
 * piece. saveGame writes the three boards, the difficulty, the timer and the mistake count in a
 * single editor batch through apply, which updates memory at once and writes to disk in the
 * background. Boards are stored as text by boardToString and parsed back by stringToBoard. Each
 * load method reads its own key independently, so callers get null boards or default values for
 * anything absent.
 */
package com.bralelin.voxoku.data

import android.content.Context

object GameSaveManager {

    private const val PREF_NAME = "voxoku_save"

    private const val KEY_BOARD = "saved_board"
    private const val KEY_ORIGINAL = "original_board"
    private const val KEY_SOLUTION = "solution_board"
    private const val KEY_DIFFICULTY = "difficulty"
    private const val KEY_TIMER = "timer"
    private const val KEY_MISTAKES = "mistakes"

    fun saveGame(
        context: Context,
        board: Array<IntArray>,
        originalBoard: Array<IntArray>,
        solution: Array<IntArray>,
        difficulty: String,
        timer: Int,
        mistakes: Int
    ) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        prefs.edit()
            .putString(KEY_BOARD, boardToString(board))
            .putString(KEY_ORIGINAL, boardToString(originalBoard))
            .putString(KEY_SOLUTION, boardToString(solution))
            .putString(KEY_DIFFICULTY, difficulty)
            .putInt(KEY_TIMER, timer)
            .putInt(KEY_MISTAKES, mistakes)
            .apply()
    }

    /**
     * Only the current-board key is checked, but saveGame writes all six keys in one edit, so a
     * true result normally means the others are present too.
     */
    fun hasSave(context: Context): Boolean {
        return context
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .contains(KEY_BOARD)
    }

    fun loadBoard(context: Context): Array<IntArray>? {
        val value = context
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(KEY_BOARD, null)

        return value?.let { stringToBoard(it) }
    }

    fun loadOriginalBoard(context: Context): Array<IntArray>? {
        val value = context
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(KEY_ORIGINAL, null)

        return value?.let { stringToBoard(it) }
    }

    fun loadSolution(context: Context): Array<IntArray>? {
        val value = context
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(KEY_SOLUTION, null)

        return value?.let { stringToBoard(it) }
    }

    /**
     * Falls back to "Easy" when nothing is saved, and the elvis operator covers the nullable
     * return type of getString.
     */
    fun loadDifficulty(context: Context): String {
        return context
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(KEY_DIFFICULTY, "Easy") ?: "Easy"
    }

    /**
     * Returns 0 when no game is saved, as loadMistakes also does.
     */
    fun loadTimer(context: Context): Int {
        return context
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_TIMER, 0)
    }

    fun loadMistakes(context: Context): Int {
        return context
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_MISTAKES, 0)
    }

    /**
     * Removes only these six keys, so hasSave returns false afterwards and the theme chosen in
     * Settings, kept in the same file, stays.
     */
    fun clearSave(context: Context) {
        context
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_BOARD)
            .remove(KEY_ORIGINAL)
            .remove(KEY_SOLUTION)
            .remove(KEY_DIFFICULTY)
            .remove(KEY_TIMER)
            .remove(KEY_MISTAKES)
            .apply()
    }

    // Rows are separated by "|", cells within a row by ","
    private fun boardToString(board: Array<IntArray>): String {
        // For example, [[1,2],[3,4]] becomes "1,2|3,4". Row lengths are not checked, so any shape
        // round-trips.
        return board.joinToString("|") { row ->
            row.joinToString(",")
        }
    }

    private fun stringToBoard(data: String): Array<IntArray> {
        // A cell that is not an integer, including the empty string, makes toInt throw
        // NumberFormatException, and the load methods pass that exception on to their callers.
        return data.split("|").map { row ->
            row.split(",").map { it.toInt() }.toIntArray()
        }.toTypedArray()
    }
}
