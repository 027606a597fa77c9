/*
 * Holds a puzzle grid, with zeros marking blanks, plus its full solution and difficulty.
 */
package com.bralelin.voxoku.data

data class SudokuPuzzle(
    val difficulty: String,
    val puzzle: Array<IntArray>,
    val solution: Array<IntArray>
)
