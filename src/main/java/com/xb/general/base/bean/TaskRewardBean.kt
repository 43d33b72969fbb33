/*
 * Carries the single SpinItem given as a task reward.
 */
package com.xb.general.base.bean

data class TaskRewardBean(val item: SpinItem)
