/*
 * Bundles a named color theme: a background brush plus four colors for the interface.
 */
package com.bralelin.voxoku

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

data class VoxokuTheme(
    val name: String,
    val background: Brush,
    val primary: Color,
    val secondary: Color,
    val panel: Color,
    val text: Color
)
