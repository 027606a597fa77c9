/*
 * An immutable, named set of colors for one palette, identified by id, which ThemeManager builds
 * and looks up.
 */
package com.bralelin.voxoku.data

import androidx.compose.ui.graphics.Color

/**
 * Data class equality compares every field, so two palettes are equal only if all their colors
 * also match.
 */
data class VoxokuTheme(
    val id: String,
    val name: String,
    val background: Color,
    val card: Color,
    val cardAlt: Color,
    val boardBackground: Color,
    val cellEmpty: Color,
    val cellOriginal: Color,
    val cellSelected: Color,
    val gridThin: Color,
    val gridThick: Color,
    val primaryButton: Color,
    val secondaryButton: Color,
    val accent: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val noteColor: Color
)
