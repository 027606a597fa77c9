/*
 * Builds random Sudoku puzzles and provides small helpers for boards, notes and time display.
 * generate fills a complete 9x9 grid by randomized backtracking and keeps that grid as the
 * solution. It then copies the grid and blanks a difficulty-based number of cells in the copy. A
 * seed makes both the fill and the blanking repeat exactly, because both draw from the same
 * Random. Blank cells hold 0, which fillBoard also treats as empty.
 */
package com.bralelin.voxoku.data

import kotlin.random.Random

object SudokuGenerator {

    fun generate(difficulty: String = "Easy", seed: Int? = null): SudokuPuzzle {
        val random = if (seed == null) Random.Default else Random(seed)
        val solution = Array(9) { IntArray(9) }
        fillBoard(solution, random)

        val puzzle = copyBoard(solution)
        // An unknown difficulty string gets the Medium count. For Easy, 38 blanks leave 43 of the
        // 81 cells filled.
        val emptyCells = when (difficulty) {
            "Easy" -> 38
            "Medium" -> 46
            "Hard" -> 54
            "Expert" -> 60
            else -> 46
        }

        removeCells(puzzle, emptyCells, random)

        return SudokuPuzzle(
            difficulty = difficulty,
            puzzle = puzzle,
            solution = solution
        )
    }

    // Backtracking fill with a shuffled digit order per cell
    private fun fillBoard(board: Array<IntArray>, random: Random): Boolean {
        for (row in 0 until 9) {
            for (col in 0 until 9) {
                if (board[row][col] == 0) {
                    // The per-cell shuffle is what varies the grid. The current cell is still 0
                    // when isSafe runs, so a digit never conflicts with itself.
                    val numbers = (1..9).shuffled(random)
                    for (num in numbers) {
                        if (isSafe(board, row, col, num)) {
                            board[row][col] = num
                            if (fillBoard(board, random)) return true
                            board[row][col] = 0
                        }
                    }
                    // No digit fits here, so returning false makes the caller undo its own
                    // placement and try its next digit.
                    return false
                }
            }
        }
        return true
    }

    private fun removeCells(board: Array<IntArray>, emptyCells: Int, random: Random) {
        var removed = 0
        // Draws positions until enough distinct cells are cleared, so emptyCells must not exceed
        // 81 or the loop never ends.
        while (removed < emptyCells) {
            val row = random.nextInt(9)
            val col = random.nextInt(9)
            if (board[row][col] != 0) {
                board[row][col] = 0
                removed++
            }
        }
    }

    private fun isSafe(board: Array<IntArray>, row: Int, col: Int, num: Int): Boolean {
        for (i in 0 until 9) {
            if (board[row][i] == num) return false
            if (board[i][col] == num) return false
        }

        // Rounds down to the corner of the 3x3 box; for example, row 7 gives 7 - 1 = 6.
        val startRow = row - row % 3
        val startCol = col - col % 3

        for (r in startRow until startRow + 3) {
            for (c in startCol until startCol + 3) {
                if (board[r][c] == num) return false
            }
        }

        return true
    }

    fun copyBoard(board: Array<IntArray>): Array<IntArray> {
        return Array(board.size) { board[it].clone() }
    }

    fun emptyNotes(): Array<Array<String>> {
        return Array(9) { Array(9) { "" } }
    }

    fun isSolved(board: Array<IntArray>, solution: Array<IntArray>): Boolean {
        for (r in 0 until 9) {
            for (c in 0 until 9) {
                if (board[r][c] != solution[r][c]) return false
            }
        }
        return true
    }

    /**
     * Writes 81 digits with no separators, unlike the comma-and-bar format in GameSaveManager.
     */
    fun boardToString(board: Array<IntArray>): String {
        return buildString {
            for (row in board) {
                for (value in row) append(value)
            }
        }
    }

    fun stringToBoard(value: String): Array<IntArray>? {
        if (value.length != 81) return null

        val board = Array(9) { IntArray(9) }
        for (index in value.indices) {
            val digit = value[index].digitToIntOrNull() ?: return null
            // Row-major layout: index 40 maps to row 4, column 4.
            board[index / 9][index % 9] = digit
        }

        return board
    }

    fun formatTime(seconds: Int): String {
        val min = seconds / 60
        val sec = seconds % 60
        // For example, 125 seconds gives "02:05", and beyond 99 minutes the minute part grows past
        // two digits.
        return "%02d:%02d".format(min, sec)
    }
}
