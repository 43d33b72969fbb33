/*
 * Carries one optional afStatus string, null by default.
 */
package com.torsaria.authentication.bean

data class AfBean(val afStatus: String? = null)
