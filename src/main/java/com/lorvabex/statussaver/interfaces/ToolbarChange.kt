/*
 * Callback contract for switching, counting and resetting a toolbar's state.
 */
package com.lorvabex.statussaver.interfaces

interface ToolbarChange {
    fun changeToolbar(isLib: Boolean)
    fun setToolbarCount()
    fun reset()
}
