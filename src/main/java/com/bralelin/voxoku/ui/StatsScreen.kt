/*
 * Shows the player's saved win statistics, rank and achievements, and lets them wipe those
 * statistics. StatsScreen reads three integers from the "voxoku_achievements" preferences file
 * when it enters composition and keeps them in Compose state. Each recomposition derives the rank
 * name, next-rank target, progress fraction, achievement count and message from those values
 * through the private helpers below. StatCard and AchievementRow only lay out the strings and
 * flags they are given. The reset button clears the file and then zeroes the held state, so the
 * screen redraws without reading the file again.
 */
package com.bralelin.voxoku.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun StatsScreen(
    onBack: () -> Unit = {}
) {
    // The same Context serves the three initial loads and the reset handler inside the button's
    // click lambda.
    val context = LocalContext.current

    // remember has no keys, so each preference is read only when the screen enters composition. If
    // other code writes new values while this screen stays visible, they will not show until it is
    // composed again.
    var totalWins by remember { mutableIntStateOf(loadTotalWins(context)) }
    var dailyWins by remember { mutableIntStateOf(loadDailyWins(context)) }
    var bestTime by remember { mutableIntStateOf(loadBestTime(context)) }

    // These are recomputed from totalWins on every recomposition rather than stored, so a reset
    // moves them straight to Cadet, a target of 1 and zero progress.
    val rankName = getRankName(totalWins)
    val nextRank = getNextRankWins(totalWins)
    val rankProgress = getRankProgress(totalWins)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF07111F))
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextButton(onClick = onBack) {
                    Text(text = "← Back", color = Color.White)
                }

                Text(
                    text = "VOXOKU STATS",
                    color = Color.White,
                    fontSize = 25.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                )

                // This blank text takes some width on the right opposite the back button, so the
                // weighted title is centred with less lean toward one side.
                Text(text = "     ", fontSize = 16.sp)
            }

            Spacer(Modifier.height(16.dp))

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(22.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF0E1B2E))
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(18.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "CURRENT RANK",
                        color = Color(0xFFFFD36E),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Text(
                        text = rankName,
                        color = Color.White,
                        fontSize = 36.sp,
                        fontWeight = FontWeight.ExtraBold
                    )

                    Spacer(Modifier.height(8.dp))

                    // Progress is passed as a lambda, which the indicator reads when it draws, and
                    // the value is always between 0 and 1.
                    LinearProgressIndicator(
                        progress = { rankProgress },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(10.dp),
                        color = Color(0xFFFFD36E),
                        trackColor = Color(0xFF21324D)
                    )

                    Spacer(Modifier.height(8.dp))

                    // getNextRankWins returns 25 once totalWins is 25 or more, so this test fails
                    // and the maximum message shows. For example, 7 wins gives a target of 10 and
                    // "3 more wins to next rank".
                    Text(
                        text = if (nextRank > totalWins) {
                            "${nextRank - totalWins} more wins to next rank"
                        } else {
                            "Maximum rank reached"
                        },
                        color = Color(0xFFB8D7FF),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            Spacer(Modifier.height(14.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each card in the pair has weight 1, so the two share the row width equally after
                // the 10.dp gap.
                StatCard(
                    modifier = Modifier.weight(1f),
                    title = "TOTAL WINS",
                    value = totalWins.toString()
                )

                StatCard(
                    modifier = Modifier.weight(1f),
                    title = "DAILY CLEARED",
                    value = dailyWins.toString()
                )
            }

            Spacer(Modifier.height(10.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // getInt returns 0 when the key is absent, so 0 is read as no recorded time and
                // shown as dashes instead of "00:00".
                StatCard(
                    modifier = Modifier.weight(1f),
                    title = "BEST TIME",
                    value = if (bestTime > 0) formatTime(bestTime) else "--:--"
                )

                // This count has to stay in step with the six AchievementRow conditions on the
                // board below, or the card and the board will disagree.
                StatCard(
                    modifier = Modifier.weight(1f),
                    title = "ACHIEVEMENTS",
                    value = countUnlockedAchievements(totalWins, dailyWins, bestTime).toString()
                )
            }

            Spacer(Modifier.height(16.dp))

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF0E1B2E))
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "ACHIEVEMENT BOARD",
                        color = Color(0xFFFFD36E),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold
                    )

                    Spacer(Modifier.height(12.dp))

                    // Each threshold here repeats one in countUnlockedAchievements. A change to
                    // one list needs the same change in the other.
                    AchievementRow("🏆 First Win", totalWins >= 1)
                    AchievementRow("🌅 Daily Cleared", dailyWins >= 1)
                    AchievementRow("⭐ 5 Wins", totalWins >= 5)
                    AchievementRow("🔥 10 Wins", totalWins >= 10)
                    AchievementRow("👑 VOXOKU Legend", totalWins >= 25)
                    AchievementRow("⚡ Best Time Recorded", bestTime > 0)
                }
            }

            Spacer(Modifier.height(16.dp))

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF1B263B))
            ) {
                Text(
                    text = getMotivationText(totalWins),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(14.dp)
                )
            }

            // The weighted spacer takes all spare height in the full-size column, which pushes the
            // reset button to the bottom.
            Spacer(Modifier.weight(1f))

            // clear() removes every key in the preferences file, not only the three shown here.
            // The local state is then set to zero by hand because the remembered values never read
            // the file again.
            Button(
                onClick = {
                    resetStats(context)
                    totalWins = 0
                    dailyWins = 0
                    bestTime = 0
                },
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF8B1E3F)
                )
            ) {
                Text(text = "RESET STATS", fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
private fun StatCard(
    modifier: Modifier = Modifier,
    title: String,
    value: String
) {
    // The caller's modifier goes on the Card itself, so a Row weight passed in sets the card's
    // width.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF13243A))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                color = Color(0xFF8FB6E8),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(6.dp))

            Text(
                text = value,
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
private fun AchievementRow(title: String, unlocked: Boolean) {
    // SpaceBetween puts the title at the left edge and the status label at the right edge of the
    // full-width row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = if (unlocked) Color.White else Color(0xFF6F7F95),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )

        Text(
            text = if (unlocked) "UNLOCKED" else "LOCKED",
            color = if (unlocked) Color(0xFF00E0A4) else Color(0xFF6F7F95),
            fontSize = 11.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }
}

/**
 * The file name and key must match wherever wins are written. A missing key or an empty file gives
 * 0.
 */
private fun loadTotalWins(context: Context): Int {
    return context.getSharedPreferences("voxoku_achievements", Context.MODE_PRIVATE)
        .getInt("total_wins", 0)
}

private fun loadDailyWins(context: Context): Int {
    return context.getSharedPreferences("voxoku_achievements", Context.MODE_PRIVATE)
        .getInt("daily_wins", 0)
}

private fun loadBestTime(context: Context): Int {
    return context.getSharedPreferences("voxoku_achievements", Context.MODE_PRIVATE)
        .getInt("best_time", 0)
}

/**
 * apply() starts the disk write in the background and updates the in-memory preferences at once,
 * so the three loaders would return 0 straight after this call.
 */
private fun resetStats(context: Context) {
    context.getSharedPreferences("voxoku_achievements", Context.MODE_PRIVATE)
        .edit()
        .clear()
        .apply()
}

/**
 * The thresholds 1, 5, 10, 15 and 25 are checked from highest to lowest, so the first match wins.
 * The same bands are used in getNextRankWins, getRankProgress and getMotivationText.
 */
private fun getRankName(totalWins: Int): String {
    return when {
        totalWins >= 25 -> "Legend"
        totalWins >= 15 -> "Chief"
        totalWins >= 10 -> "Inspector"
        totalWins >= 5 -> "Sergeant"
        totalWins >= 1 -> "Rookie"
        else -> "Cadet"
    }
}

/**
 * Returns the win total that starts the next rank. For example, 12 wins falls in the 10 band and
 * returns 15. At 25 or more it returns 25, which equals or is below totalWins, and that is what
 * the screen uses to detect the top rank.
 */
private fun getNextRankWins(totalWins: Int): Int {
    return when {
        totalWins >= 25 -> 25
        totalWins >= 15 -> 25
        totalWins >= 10 -> 15
        totalWins >= 5 -> 10
        totalWins >= 1 -> 5
        else -> 1
    }
}

/**
 * The fraction is totalWins divided by the next rank's threshold, counted from zero rather than
 * from the current rank's start. So 12 wins gives 12/15 = 0.8, and 4 wins gives 0.8 while 5 wins
 * gives 0.5. Zero or negative input returns 0, and 25 or more is capped at 1.
 */
private fun getRankProgress(totalWins: Int): Float {
    return when {
        totalWins <= 0 -> 0f
        totalWins >= 25 -> 1f
        totalWins >= 15 -> totalWins / 25f
        totalWins >= 10 -> totalWins / 15f
        totalWins >= 5 -> totalWins / 10f
        else -> totalWins / 5f
    }
}

/**
 * Returns a value from 0 to 6, one point for each condition that holds. For example, totalWins 10,
 * dailyWins 0 and bestTime 90 gives First Win, 5 Wins, 10 Wins and Best Time, which is 4.
 */
private fun countUnlockedAchievements(
    totalWins: Int,
    dailyWins: Int,
    bestTime: Int
): Int {
    var count = 0

    if (totalWins >= 1) count++
    if (dailyWins >= 1) count++
    if (totalWins >= 5) count++
    if (totalWins >= 10) count++
    if (totalWins >= 25) count++
    if (bestTime > 0) count++

    return count
}

/**
 * The message bands use the same thresholds as getRankName, so each rank name has its own message.
 */
private fun getMotivationText(totalWins: Int): String {
    return when {
        totalWins >= 25 -> "Boss sudah jadi VOXOKU Legend. Ini bukan biasa-biasa dah."
        totalWins >= 15 -> "Chief level unlocked. Fokus, tenang, menang."
        totalWins >= 10 -> "Inspector mode aktif. Mata makin tajam boss."
        totalWins >= 5 -> "Sergeant rank. Skill makin menjadi."
        totalWins >= 1 -> "Rookie sudah menang. Jalan ke Legend sudah bermula."
        else -> "Start your first win and unlock your VOXOKU rank."
    }
}

/**
 * Turns a count of seconds into a minutes:seconds string. For example, 125 gives min 2 and sec 5,
 * which becomes "02:05". %02d only sets a minimum width, so minutes are not capped: 6000 seconds
 * becomes "100:00".
 */
private fun formatTime(seconds: Int): String {
    val min = seconds / 60
    val sec = seconds % 60
    return "%02d:%02d".format(min, sec)
}
