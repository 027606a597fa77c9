/*
 * Plays one sudoku. It picks or restores a puzzle once, then keeps the player's board, pencil
 * notes, timer and mistake count in Compose state, and draws the grid, digit pad and notes toggle.
 * Tapping a cell only selects it; a digit tap goes through enter, which toggles a note, places a
 * correct digit or counts a mistake, then writes the game through GameSaveManager and checks for a
 * win. A win stops the timer, adds to the achievement counts in recordWin and clears the save. All
 * state lives in remember, so it lasts only while this screen stays composed.
 */
package com.bralelin.voxoku.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralelin.voxoku.data.GameSaveManager
import com.bralelin.voxoku.data.SudokuGenerator
import com.bralelin.voxoku.data.SudokuPuzzle
import com.bralelin.voxoku.data.ThemeManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * mode is "continue", "new" or "daily". "continue" without a save starts a new game.
 */
@Composable
fun GameScreen(
    mode: String,
    onBack: () -> Unit = {}
) {
    val context = LocalContext.current
    // Read once when the screen is composed, so a theme picked elsewhere shows only the next time
    // the screen opens.
    val theme = remember { ThemeManager.getSelectedTheme(context) }

    // Fixed at first composition, so the puzzle, board, timer and mistakes below all agree on
    // whether a save is being resumed.
    val resume = remember { mode == "continue" && GameSaveManager.hasSave(context) }
    val puzzle = remember {
        // The first matching case wins: a resumable save comes before the mode, then "daily", then
        // a default puzzle. The daily seed is formatted with Locale.US so toInt() always gets
        // ASCII digits, and Date() is formatted in the device's default time zone, so the daily
        // puzzle changes at local midnight.
        when {
            // Resuming rebuilds the puzzle from the stored original board and solution; the !!
            // calls assume that a save reported by hasSave also yields both boards.
            resume -> SudokuPuzzle(
                difficulty = GameSaveManager.loadDifficulty(context),
                puzzle = GameSaveManager.loadOriginalBoard(context)!!,
                solution = GameSaveManager.loadSolution(context)!!
            )

            // Today's date as the seed, for example 20261215, so one day gives one puzzle.
            mode == "daily" -> SudokuGenerator.generate(
                "Daily",
                SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()).toInt()
            )

            else -> SudokuGenerator.generate()
        }
    }
    // A separate copy of the givens: it marks which cells are locked and is what save() stores as
    // the original board, so edits to board never reach it.
    val originalBoard = remember { SudokuGenerator.copyBoard(puzzle.puzzle) }

    // Boards and notes are replaced by changed copies, so each entry recomposes the grid.
    var board by remember {
        // A resumed game starts from the stored board with the player's earlier entries; a new one
        // starts as a copy of the givens.
        mutableStateOf(
            if (resume) GameSaveManager.loadBoard(context)!! else SudokuGenerator.copyBoard(puzzle.puzzle)
        )
    }
    // Each cell's notes are a string of digits. save() passes no notes to GameSaveManager, so they
    // start empty even on a resumed game.
    var notes by remember { mutableStateOf(SudokuGenerator.emptyNotes()) }
    // Seconds played. A resumed game continues from the stored count; the tests expect 125 to show
    // as 02:05.
    var timer by remember { mutableIntStateOf(if (resume) GameSaveManager.loadTimer(context) else 0) }
    var mistakes by remember { mutableIntStateOf(if (resume) GameSaveManager.loadMistakes(context) else 0) }
    // Row and column of the last tapped cell, or null before any tap; enter does nothing while it
    // is null.
    var selected by remember { mutableStateOf<Pair<Int, Int>?>(null) }
    var notesMode by remember { mutableStateOf(false) }
    // Once true it is never set back to false, which stops the timer and blocks further entries.
    var solved by remember { mutableStateOf(false) }

    // Counts seconds while unsolved; solving restarts this effect, which then ends at once.
    LaunchedEffect(solved) {
        while (!solved) {
            delay(1000)
            timer++
        }
    }

    // Writes the current board, givens, solution, difficulty, timer and mistakes. It is called
    // after every digit tap and from Back, so a game left any other way keeps the state of its
    // last save.
    fun save() {
        GameSaveManager.saveGame(
            context, board, originalBoard, puzzle.solution, puzzle.difficulty, timer, mistakes
        )
    }

    // Handles a digit-pad tap for the selected cell, and ignores it for given cells and a solved
    // game. In notes mode the digit is toggled in the cell's note string. Otherwise only the
    // solution's digit is placed, and any other digit just adds a mistake, so the board never
    // holds a wrong value.
    fun enter(digit: Int) {
        val (row, col) = selected ?: return
        if (solved || originalBoard[row][col] != 0) return

        if (notesMode) {
            val cellNotes = notes[row][col]
            // Copies each row array so the new notes value is a different object and Compose
            // redraws; editing in place would leave the state unchanged.
            notes = Array(9) { notes[it].clone() }.also {
                // Removing drops the digit. Adding appends and sorts the characters, so a cell
                // holding "4" that gets 2 becomes "42", sorted to "24".
                it[row][col] = if (digit.toString() in cellNotes) {
                    cellNotes.replace(digit.toString(), "")
                } else {
                    (cellNotes + digit).toList().sorted().joinToString("")
                }
            }
        } else if (digit == puzzle.solution[row][col]) {
            board = SudokuGenerator.copyBoard(board).also { it[row][col] = digit }
        } else {
            // The cell stays as it was and only the count rises, for example from a resumed 2 to
            // 3.
            mistakes++
        }
        // Saved before the win check, so a winning entry is written and then removed by clearSave
        // just below.
        save()

        // Runs after every tap, notes included; the tests expect it to be true only once the board
        // matches the solution.
        if (SudokuGenerator.isSolved(board, puzzle.solution)) {
            solved = true
            // The win is recorded with the timer's value at this moment, and a difficulty of
            // exactly "Daily" also counts as a daily win.
            recordWin(context, timer, puzzle.difficulty == "Daily")
            GameSaveManager.clearSave(context)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.background)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Back button, difficulty title and running time in one bar; the title's weight takes
            // all the width left between the other two.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A solved game has no save left to write.
                TextButton(
                    onClick = {
                        if (!solved) save()
                        onBack()
                    }
                ) {
                    // Tests find this button by its exact text.
                    Text(text = "← Back", color = theme.textPrimary)
                }

                Text(
                    text = puzzle.difficulty,
                    color = theme.accent,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                )

                Text(
                    text = SudokuGenerator.formatTime(timer),
                    color = theme.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Text(
                text = "Mistakes: $mistakes",
                color = theme.textSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(Modifier.height(12.dp))

            // Nine 3x3 boxes with thick borders, each holding nine cells with thin ones.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(theme.boardBackground)
                    .border(2.dp, theme.gridThick)
            ) {
                for (boxRow in 0 until 3) {
                    Row(Modifier.weight(1f)) {
                        for (boxCol in 0 until 3) {
                            Column(
                                Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .border(1.dp, theme.gridThick)
                            ) {
                                for (r in 0 until 3) {
                                    Row(Modifier.weight(1f)) {
                                        for (c in 0 until 3) {
                                            // Maps the box and the position inside it to board
                                            // coordinates: boxRow 1 with r 2 gives row 5, and
                                            // boxCol 2 with c 0 gives col 6.
                                            val row = boxRow * 3 + r
                                            val col = boxCol * 3 + c
                                            // Givens come from originalBoard, so cells the player
                                            // filled are never treated as givens.
                                            val given = originalBoard[row][col] != 0
                                            // The cell_row_col test tag lets tests tap a cell by
                                            // its position.
                                            Box(
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .fillMaxHeight()
                                                    .border(0.5.dp, theme.gridThin)
                                                    .background(
                                                        when {
                                                            // Selection is checked first, so a selected given
                                                            // cell shows the selected colour.
                                                            selected == row to col -> theme.cellSelected
                                                            given -> theme.cellOriginal
                                                            else -> theme.cellEmpty
                                                        }
                                                    )
                                                    .clickable { selected = row to col }
                                                    .testTag("cell_${row}_$col"),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                // A filled cell shows its digit: givens in bold
                                                // primary text, the player's entries in the accent
                                                // colour.
                                                if (board[row][col] != 0) {
                                                    Text(
                                                        text = board[row][col].toString(),
                                                        color = if (given) theme.textPrimary else theme.accent,
                                                        fontSize = 20.sp,
                                                        fontWeight = if (given) FontWeight.ExtraBold else FontWeight.Normal
                                                    )
                                                } else {
                                                    // An empty cell shows its note string, which is
                                                    // empty when it has no notes, so the cell's text
                                                    // reads as blank.
                                                    Text(
                                                        text = notes[row][col],
                                                        color = theme.noteColor,
                                                        fontSize = 9.sp
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(14.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // One button per digit, each taking an equal share of the row and tagged digit_n
                // for tests; taps go through enter, which needs a selected cell.
                for (digit in 1..9) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(10.dp))
                            .background(theme.primaryButton)
                            .clickable { enter(digit) }
                            .padding(vertical = 12.dp)
                            .testTag("digit_$digit"),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = digit.toString(),
                            color = theme.textPrimary,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            Spacer(Modifier.height(10.dp))

            // Switches digit taps between notes and answers; the label text is also what tests
            // click.
            Button(
                onClick = { notesMode = !notesMode },
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (notesMode) theme.accent else theme.secondaryButton,
                    contentColor = if (notesMode) theme.background else theme.textPrimary
                )
            ) {
                Text(text = if (notesMode) "Notes: On" else "Notes: Off", fontWeight = FontWeight.Bold)
            }

            // Shown once solved; the timer has stopped, so the time shown stays fixed.
            if (solved) {
                Spacer(Modifier.height(10.dp))

                Text(
                    text = "Solved in ${SudokuGenerator.formatTime(timer)}!",
                    color = theme.accent,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
        }
    }
}

/**
 * Writes the win into the file that StatsScreen reads. A stored best time of 0 means none yet.
 */
private fun recordWin(context: Context, time: Int, daily: Boolean) {
    val prefs = context.getSharedPreferences("voxoku_achievements", Context.MODE_PRIVATE)
    // For example, a stored 100 with a win in 130 keeps 100, and a stored 0 with a win in 130
    // stores 130.
    val bestTime = prefs.getInt("best_time", 0)

    // All three counters are bumped in one editor with apply(), and a missing key counts as 0.
    prefs.edit()
        .putInt("total_wins", prefs.getInt("total_wins", 0) + 1)
        .putInt("best_time", if (bestTime == 0 || time < bestTime) time else bestTime)
        .putInt("daily_wins", prefs.getInt("daily_wins", 0) + if (daily) 1 else 0)
        .apply()
}
