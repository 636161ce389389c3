/*
 * Callback contract for being told that a data set has changed.
 */
package com.lorvabex.statussaver.interfaces

interface DataSetChanged {
    fun dataSetChanged()
}
