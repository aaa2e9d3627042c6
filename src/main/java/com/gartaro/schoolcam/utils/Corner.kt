/*
 * Names the four corners of a rectangle; opposite swaps top and bottom while keeping the side, so
 * TOP_RIGHT gives BOTTOM_RIGHT.
 */
package com.gartaro.schoolcam.utils

enum class Corner {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT;

    fun opposite(): Corner = when (this) {
        TOP_LEFT -> BOTTOM_LEFT
        TOP_RIGHT -> BOTTOM_RIGHT
        BOTTOM_LEFT -> TOP_LEFT
        BOTTOM_RIGHT -> TOP_RIGHT
    }
}
