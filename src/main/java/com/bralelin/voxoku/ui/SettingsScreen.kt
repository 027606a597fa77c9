/*
 * Lets the player choose two independent themes: an app theme stored by name under "theme" in the
 * "voxoku_save" preferences, and a board theme stored by id through ThemeManager. Each choice
 * writes to storage and then updates a local state copy, because the stored values are read only
 * once when the screen is composed and the tick on the chosen button follows that copy.
 * SettingsCard frames each group under a title, and ChoiceButton draws every option, marking the
 * selected one.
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
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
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
import com.bralelin.voxoku.VoxokuThemes
import com.bralelin.voxoku.data.ThemeManager

@Composable
fun SettingsScreen(
    onBack: () -> Unit = {}
) {
    val context = LocalContext.current
    // The home screen and its buttons read "theme" from this file; the board theme is
    // ThemeManager's own, which the game screen reads.
    val prefs = remember { context.getSharedPreferences("voxoku_save", Context.MODE_PRIVATE) }

    // Falls back to "Neon Blue" when nothing is stored, and the elvis covers getString returning
    // null.
    var theme by remember { mutableStateOf(prefs.getString("theme", "Neon Blue") ?: "Neon Blue") }
    // Holds the id, not the theme object, so the selection check compares ids.
    var boardThemeId by remember { mutableStateOf(ThemeManager.getSelectedTheme(context).id) }

    // This screen uses fixed colours rather than either chosen theme.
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
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextButton(onClick = onBack) {
                    Text(text = "← Back", color = Color.White)
                }

                Text(
                    text = "SETTINGS",
                    color = Color.White,
                    fontSize = 25.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                )
            }

            Spacer(Modifier.height(16.dp))

            SettingsCard(title = "THEME") {
                // Every name from VoxokuThemes gets a button. A tap stores the name with apply()
                // and moves the tick at once by updating theme.
                for (name in VoxokuThemes.names) {
                    ChoiceButton(text = name, selected = name == theme) {
                        prefs.edit().putString("theme", name).apply()
                        theme = name
                    }
                }
            }

            Spacer(Modifier.height(14.dp))

            SettingsCard(title = "BOARD THEME") {
                // Board themes follow the same pattern, keyed by id. A button shows the theme's
                // name, which can equal an app theme's name, so the same label can appear in both
                // cards.
                for (boardTheme in ThemeManager.allThemes()) {
                    ChoiceButton(text = boardTheme.name, selected = boardTheme.id == boardThemeId) {
                        ThemeManager.saveSelectedTheme(context, boardTheme.id)
                        boardThemeId = boardTheme.id
                    }
                }

                // Reset clears the choice through ThemeManager and sets the local id to Neon
                // Blue's, matching what getSelectedTheme then returns for a missing id.
                TextButton(
                    onClick = {
                        ThemeManager.resetTheme(context)
                        boardThemeId = ThemeManager.THEME_NEON_BLUE
                    }
                ) {
                    Text(text = "Reset board theme", color = Color(0xFFB8D7FF))
                }
            }
        }
    }
}

/**
 * Full-width rounded card with a gold title above the given content, all centred in a padded
 * column.
 */
@Composable
private fun SettingsCard(
    title: String,
    content: @Composable () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF0E1B2E))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                color = Color(0xFFFFD36E),
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold
            )

            Spacer(Modifier.height(8.dp))

            content()
        }
    }
}

/**
 * The chosen entry is gold and ticked; the others stay dark.
 */
@Composable
private fun ChoiceButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selected) Color(0xFFFFD36E) else Color(0xFF13243A),
            contentColor = if (selected) Color(0xFF07111F) else Color.White
        )
    ) {
        // The tick is part of the text, so tests find the selected entry by "✓ " followed by its
        // name.
        Text(text = if (selected) "✓ $text" else text, fontWeight = FontWeight.Bold)
    }
}
