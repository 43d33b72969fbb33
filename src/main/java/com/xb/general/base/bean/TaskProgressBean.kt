/*
 * Holds a task's status together with its current and maximum progress counts.
 */
package com.xb.general.base.bean

data class TaskProgressBean(
    val status: Int,
    val progress: Int,
    val maxProgress: Int,
)
