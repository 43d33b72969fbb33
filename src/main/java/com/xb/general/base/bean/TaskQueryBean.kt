/*
 * Wraps a list of task items, which may be null.
 */
package com.xb.general.base.bean

data class TaskQueryBean(
    val items: List<TaskQueryItem>?,
)
