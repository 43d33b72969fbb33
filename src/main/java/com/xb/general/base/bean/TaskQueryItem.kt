/*
 * Describes one task: its texts and logos, amount list, status, progress against maxProgress, and
 * an optional reward item.
 */
package com.xb.general.base.bean

data class TaskQueryItem(
    val name: String,
    val title: String,
    val summary: String,
    val logo: String,
    val description: String,
    val descriptionLogo: String,
    val amount: List<Int>,
    val status: Int,
    val progress: Int,
    val maxProgress: Int,
    val rewardItem: SpinItem?,
)
