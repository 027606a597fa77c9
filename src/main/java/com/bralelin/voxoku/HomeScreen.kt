/*
 * Draws the app's home menu: a title, a tagline, five stacked gradient buttons and a footer, all
 * colored by the theme saved in shared preferences. HomeScreen and each MenuButton read the
 * preference file "voxoku_save" on their own and resolve the same "theme" key through
 * VoxokuThemes.get, so they stay in step. No navigation happens here. Game buttons pass a mode
 * string to onStartGame, and the statistics and settings buttons call their own callbacks, leaving
 * the caller to act on them.
 */
package com.bralelin.voxoku

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun HomeScreen(
    onStartGame: (mode: String) -> Unit,
    onOpenSettings: () -> Unit,
    onOpenStats: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one preferences handle across recompositions, but the theme string is read
    // again on each recomposition and is not observed, so a changed theme shows only when this
    // screen recomposes for another reason.
    val prefs = remember { context.getSharedPreferences("voxoku_save", Context.MODE_PRIVATE) }

    // getString is nullable in Kotlin, so the elvis repeats the default to give VoxokuThemes.get a
    // non-null name.
    val selectedTheme = prefs.getString("theme", "Neon Blue") ?: "Neon Blue"
    val theme = VoxokuThemes.get(selectedTheme)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.background),
        contentAlignment = Alignment.Center
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = "VOXOKU",
                color = theme.primary,
                fontSize = 38.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 5.sp
            )

            Spacer(Modifier.height(10.dp))

            Text(
                text = "Premium Sudoku Experience",
                color = theme.text.copy(alpha = 0.7f),
                fontSize = 14.sp
            )

            Spacer(Modifier.height(40.dp))

            MenuButton(
                text = "Continue Game"
            ) {
                // The strings "continue", "new" and "daily" are the whole contract with the
                // caller; this screen does not check whether a saved game exists before offering
                // to continue.
                onStartGame("continue")
            }

            Spacer(Modifier.height(14.dp))

            MenuButton(
                text = "New Game"
            ) {
                onStartGame("new")
            }

            Spacer(Modifier.height(14.dp))

            MenuButton(
                text = "Daily Challenge"
            ) {
                onStartGame("daily")
            }

            Spacer(Modifier.height(14.dp))

            MenuButton(
                text = "Statistics"
            ) {
                onOpenStats()
            }

            Spacer(Modifier.height(14.dp))

            MenuButton(
                text = "Settings"
            ) {
                onOpenSettings()
            }

            Spacer(Modifier.height(40.dp))

            Text(
                text = "Built by Exampleworks",
                color = theme.text.copy(alpha = 0.4f),
                fontSize = 12.sp
            )
        }
    }
}

@Composable
fun MenuButton(
    text: String,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // This repeats HomeScreen's lookup with the same file name and default, so all five buttons
    // resolve the same theme as the screen around them.
    val prefs = remember { context.getSharedPreferences("voxoku_save", Context.MODE_PRIVATE) }

    val selectedTheme = prefs.getString("theme", "Neon Blue") ?: "Neon Blue"
    val theme = VoxokuThemes.get(selectedTheme)

    // Order matters: clip comes before background and clickable, so both the gradient and the
    // press ripple keep the 18dp rounded corners. Padding comes last, so the vertical 16dp sits
    // inside the clickable area.
    Box(
        modifier = Modifier
            .width(240.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(
                Brush.horizontalGradient(
                    listOf(
                        theme.primary,
                        theme.secondary
                    )
                )
            )
            .clickable { onClick() }
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The label uses the panel color so it contrasts with the primary-to-secondary gradient
        // behind it.
        Text(
            text = text,
            color = theme.panel,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
