/*
 * Runs the whole app inside one Compose content block and picks the visible screen from a saved
 * string, with no navigation library. The home screen's start callback hands over a game mode,
 * which is stored before the screen switches to "game", so GameScreen sees it on its first
 * composition. Both values use rememberSaveable, so they survive activity recreation.
 */
package com.bralelin.voxoku

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.bralelin.voxoku.ui.GameScreen
import com.bralelin.voxoku.ui.SettingsScreen
import com.bralelin.voxoku.ui.StatsScreen

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // "home", "game", "stats" or "settings"; every other screen's Back returns home.
            var screen by rememberSaveable { mutableStateOf("home") }
            // Set only by the home screen's start callback; GameScreen reads it to choose between
            // continuing, a new game and the daily puzzle.
            var mode by rememberSaveable { mutableStateOf("new") }

            // The else branch covers "home" and any other value.
            when (screen) {
                "game" -> GameScreen(mode = mode, onBack = { screen = "home" })
                "stats" -> StatsScreen(onBack = { screen = "home" })
                "settings" -> SettingsScreen(onBack = { screen = "home" })
                else -> HomeScreen(
                    onStartGame = { mode = it; screen = "game" },
                    onOpenSettings = { screen = "settings" },
                    onOpenStats = { screen = "stats" }
                )
            }
        }
    }
}
